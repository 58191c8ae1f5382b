/*
 * Progress callback used when re-reading the cut file; it ignores progress and always returns
 * true.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.audio.AudioFileCodec;

class RingCutProgressListener implements AudioFileCodec.ProgressCallback {
	RingCutProgressListener(RingCutThread thread) {
		this.task = thread;
	}

	private final RingCutThread task;

	@Override
	public boolean onProgress(double d) {
		return true;
	}
}
