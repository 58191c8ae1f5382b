package com.dormelin.ring.ui;

import java.io.File;

/**
 * Saves the cut file using the thread's text, path and duration.
 */
class RingCutSaveTask implements Runnable {
	RingCutSaveTask(RingCutThread thread, File file) {
		this.task = thread;
		this.outputFile = file;
	}

	private final File outputFile;
	private final RingCutThread task;

	@Override
	public void run() {
		task.owner.saveRing(task.text, task.path, this.outputFile, task.duration);
	}
}
