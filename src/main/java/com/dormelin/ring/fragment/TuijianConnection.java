/*
 * Receives the NatureService binder for TuijianFragment, stores it and gives it to the adapter,
 * and stops any playback already running. Storing the binder is what lets TuijianFragment.onPause
 * unbind. A disconnect is only logged.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class TuijianConnection implements ServiceConnection {
	final TuijianFragment fragment;

	TuijianConnection(TuijianFragment fragment) {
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
