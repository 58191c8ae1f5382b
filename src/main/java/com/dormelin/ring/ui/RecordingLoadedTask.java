/*
 * Runnable posted after a successful load that asks the recording screen to build its waveform.
 */
package com.dormelin.ring.ui;

class RecordingLoadedTask  implements Runnable{
	final RecordingLoadThread loadThread;
	
	RecordingLoadedTask(final RecordingLoadThread loadThread){
		this.loadThread = loadThread;
	}

	@Override
	public void run() {
		loadThread.recordingUi.initWaveform();
	}
}
