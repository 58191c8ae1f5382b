/*
 * When a bind completes, gives the NatureService binder to the fragment and to its current
 * NewestAdapter, then stops any playback the service is running; a disconnect is only logged and
 * leaves the last binder in place.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class ScreenNatureConnection implements ServiceConnection {

	final ScreenFragment screen;
	ScreenNatureConnection(ScreenFragment screen) {
		this.screen = screen;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		screen.natureBinder = (NatureService.NatureBinder) service;
		screen.newestAdapter.setNature(screen.natureBinder);
		if (screen.natureBinder != null && screen.natureBinder.isPlaying()) {
			screen.natureBinder.stopPlayback();
		}
	}
}
