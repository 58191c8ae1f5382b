/*
 * Gives the album screen the nature service's binder on connect, passes it to the list adapter and
 * stops any playback already running. On disconnect it only logs, so natureBinder keeps its last
 * value.
 */
package com.dormelin.ring.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class SingleNatureConnection implements ServiceConnection {
	SingleNatureConnection(SingleZhuanji singleZhuanji) {
		this.singleZhuanji = singleZhuanji;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		singleZhuanji.natureBinder = (NatureService.NatureBinder) service;
		singleZhuanji.adapter.setNature(singleZhuanji.natureBinder);
		// Casting a null service gives null, which this check covers before isPlaying is called.
		if (singleZhuanji.natureBinder != null && singleZhuanji.natureBinder.isPlaying()) {
			singleZhuanji.natureBinder.stopPlayback();
		}
	}

	final SingleZhuanji singleZhuanji;
}
