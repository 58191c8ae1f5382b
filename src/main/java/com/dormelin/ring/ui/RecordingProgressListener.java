/*
 * Progress callback for the audio codec that refreshes the screen's createTime at most every 100
 * ms and returns the screen's fileLoaded flag. For example, with createTime 1000, a call at 1050
 * changes nothing and a call at 1101 sets it to 1101.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.audio.AudioFileCodec;

class RecordingProgressListener implements AudioFileCodec.ProgressCallback{
	final RecordingUI recordingUi;
	
	RecordingProgressListener(final RecordingUI recordingUi){
		this.recordingUi = recordingUi;
	}
	
	@Override
	public boolean onProgress(final double fractionComplete) {
        final long now = System.currentTimeMillis();
        if (now - recordingUi.createTime > 100) {
        	recordingUi.createTime = now;
        }
        return recordingUi.fileLoaded;
	}
}
