/*
 * Runnable that schedules the recording screen's playTick on its playHandler one second later.
 */
package com.dormelin.ring.ui;

class RecordingDelayedTask implements Runnable{
	final RecordingUI recordingUi;
	
	RecordingDelayedTask(final RecordingUI recordingUi){
		this.recordingUi = recordingUi;
	}

	@Override
	public void run() {
        recordingUi.playHandler.postDelayed(recordingUi.playTick, 1000);
	}
}
