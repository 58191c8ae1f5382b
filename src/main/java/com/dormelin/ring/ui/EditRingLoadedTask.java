package com.dormelin.ring.ui;

/**
 * Runs onFileLoaded through owner's mHandler once loading has finished.
 */
class EditRingLoadedTask implements Runnable {
	EditRingLoadedTask(EditRingLoadThread loadThread) {
		this.thread = loadThread;
	}

	final EditRingLoadThread thread;

	@Override
	public void run() {
		this.thread.owner.onFileLoaded();
	}
}
