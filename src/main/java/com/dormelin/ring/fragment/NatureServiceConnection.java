/*
 * Receives the NatureService binder for NewestFragment, stores it on the fragment, gives it to the
 * list adapter, then stops any playback already running.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class NatureServiceConnection implements ServiceConnection {

	final NewestFragment fragment;

	NatureServiceConnection(NewestFragment newestFragment) {
		fragment = newestFragment;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.natureBinder = (NatureService.NatureBinder) service;
		fragment.adapter.setNature(fragment.natureBinder);
		if ((fragment.natureBinder != null) && fragment.natureBinder.isPlaying()) {
			fragment.natureBinder.stopPlayback();
		}
		
	}

}
