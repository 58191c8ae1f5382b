package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

/**
 * Does for CollectFragment what ScreenNatureConnection does for ScreenFragment. It stores the
 * binder, gives it to the fragment's adapter and stops any playback on connect.
 */
class CollectConnection implements ServiceConnection {

	final CollectFragment fragment;

	CollectConnection(CollectFragment fragment) {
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
		if (fragment.natureBinder != null
				&& fragment.natureBinder.isPlaying()) {
			fragment.natureBinder.stopPlayback();
		}
	}

}
