/*
 * Stores the NatureService binder in CurrentRingtone's natureBinder once bound and stops any
 * playback the service is still running. A disconnection is only logged, and the stored binder
 * stays in place.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class CurrentRingtoneConnection implements ServiceConnection {
	final CurrentRingtone ringtone;

	CurrentRingtoneConnection(CurrentRingtone ringtone) {
		super();
		this.ringtone = ringtone;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ringtone.natureBinder = ((NatureService.NatureBinder) service);
		if (ringtone.natureBinder != null && ringtone.natureBinder.isPlaying()) {
			ringtone.natureBinder.stopPlayback();
		}
	}
}
