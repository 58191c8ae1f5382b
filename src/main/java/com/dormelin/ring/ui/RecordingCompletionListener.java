/*
 * When the player reaches the end of the clip, stops the audition on the recording screen,
 * synchronized on this listener.
 */
package com.dormelin.ring.ui;

import android.media.MediaPlayer;

class RecordingCompletionListener implements MediaPlayer.OnCompletionListener{
	final RecordingUI recordingUi;
	
	RecordingCompletionListener(final RecordingUI recordingUi){
		this.recordingUi = recordingUi;
	}

	@Override
	public synchronized void onCompletion(final MediaPlayer mp) {
		recordingUi.stopAudition();
	}
	
}
