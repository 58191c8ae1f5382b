/*
 * Self-rescheduling timer that shows the time since recordStartTime in recordTimeText. For
 * example, a recording started 3500 ms ago passes 3500 to formatTime.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.util.EmptyChecker;

class RecordingTimerTask implements Runnable{
	final RecordingUI recordingUi;
	
	RecordingTimerTask(final RecordingUI recordingUi){
		this.recordingUi = recordingUi;
	}
	@Override
	public void run() {
		final long now = System.currentTimeMillis();
        // formatTime receives milliseconds.
        long elapsed = now - recordingUi.recordStartTime;
        recordingUi.recordTimeText.setText(""+EmptyChecker.formatTime(elapsed));
        // Each run posts recordTick again, so the text refreshes about once a second for as long
        // as it stays queued.
        recordingUi.mHandler.postDelayed(recordingUi.recordTick,1000);
	}
	
}
