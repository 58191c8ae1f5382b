/*
 * Receives the NatureService binding for a LocalFragment, storing the binder in the fragment,
 * giving it to the fragment's adapter and stopping any playback that is already running.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class MusicServiceConnection implements ServiceConnection {
	
	final  LocalFragment fragment;
	
	MusicServiceConnection(LocalFragment f){
		this.fragment = f;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The fragment's adapter must already exist here; LocalFragment creates it before binding.
		this.fragment.natureBinder = (NatureService.NatureBinder) service;
		this.fragment.adapter.setNature(this.fragment.natureBinder);
		if (this.fragment.natureBinder != null && this.fragment.natureBinder.isPlaying()) {
			this.fragment.natureBinder.stopPlayback();
		}
	}
}
