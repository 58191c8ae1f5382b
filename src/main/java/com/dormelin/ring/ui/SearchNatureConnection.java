/*
 * Hands the nature service's binder to the search screen and its hottest adapter on connect, then
 * stops any playback already running. A disconnect only logs and keeps the old binder.
 */
package com.dormelin.ring.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class SearchNatureConnection implements ServiceConnection {
	SearchNatureConnection(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		searchUi.natureBinder = (NatureService.NatureBinder) service;
		searchUi.hottestAdapter.setNature(searchUi.natureBinder);
		// Casting a null service gives null, which this check covers.
		if (searchUi.natureBinder != null && searchUi.natureBinder.isPlaying()) {
			searchUi.natureBinder.stopPlayback();
		}
	}

	final SearchUI searchUi;
}
