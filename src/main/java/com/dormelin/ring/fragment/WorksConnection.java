/*
 * Receives the NatureService binder for WorksFragment, stores it on the fragment and passes it to
 * the adapter. If anything is already playing, it stops the playback. A disconnect is only logged,
 * and the stored binder is left in place.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class WorksConnection implements ServiceConnection {
	final WorksFragment fragment;

	WorksConnection(WorksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.natureBinder = (NatureService.NatureBinder) service;
		fragment.adapter.setNature(fragment.natureBinder);
		if (null != fragment.natureBinder && fragment.natureBinder.isPlaying()) {
			fragment.natureBinder.stopPlayback();
		}
	}
}
