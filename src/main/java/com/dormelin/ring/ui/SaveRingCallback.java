package com.dormelin.ring.ui;

/**
 * Runs onRingSaved through owner's mHandler once loading has finished.
 */
class SaveRingCallback implements Runnable {
	SaveRingCallback(SaveRingThread saveThread) {
		this.thread = saveThread;
	}

	final SaveRingThread thread;

	@Override
	public void run() {
		this.thread.owner.onRingSaved();
	}
}
