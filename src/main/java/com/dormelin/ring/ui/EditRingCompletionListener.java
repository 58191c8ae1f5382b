/*
 * Forwards a media player's end-of-playback callback to the owning ring editor screen's
 * onPlaybackComplete, synchronized on this listener instance.
 */
package com.dormelin.ring.ui;

import android.media.MediaPlayer;

class EditRingCompletionListener implements MediaPlayer.OnCompletionListener{
	final EditRingUI owner;
	
	EditRingCompletionListener(final EditRingUI owner){
		this.owner = owner;
	}

	@Override
	public synchronized void onCompletion(final MediaPlayer mp) {
		owner.onPlaybackComplete();
	}
}
