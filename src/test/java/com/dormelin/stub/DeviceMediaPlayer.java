package com.dormelin.stub;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer stand-in, with prepare() as on a device: outside the Initialized and
 * Stopped states it throws IllegalStateException and changes nothing. (The stand-in prepares again
 * instead, so NatureService's prepared listener, which calls prepare(), would prepare forever.)
 * Use with {@code @Config(shadows = DeviceMediaPlayer.class)}.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void prepare() {
		if (getState() != State.INITIALIZED && getState() != State.STOPPED) {
			throw new IllegalStateException("prepare() in state " + getState());
		}
		super.prepare();
	}
}
