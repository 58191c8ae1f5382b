/*
 * Connects CollectsFragment to NatureService: on connection it stores the binder in the fragment,
 * hands it to the current adapter and stops any playback still running. A disconnection is only
 * logged.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

/**
 * Hands the NatureService binder to CollectsFragment and its adapter so rows can use playback.
 */
class CollectsNatureConnection implements ServiceConnection {
	
	final CollectsFragment fragment;

	CollectsNatureConnection(CollectsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.natureBinder = ((NatureService.NatureBinder) service);
		fragment.collectsAdapter.setNature(fragment.natureBinder);
		// The null check skips the playback query when no binder was delivered.
		if (fragment.natureBinder != null && fragment.natureBinder.isPlaying()) {
			fragment.natureBinder.stopPlayback();
		}
	}
}
