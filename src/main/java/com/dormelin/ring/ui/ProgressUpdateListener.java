/*
 * Load progress callback that moves the editor's progress dialog and reports keepLoading back to
 * the codec.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.audio.AudioFileCodec;

class ProgressUpdateListener implements AudioFileCodec.ProgressCallback {

	ProgressUpdateListener(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	@Override
	public boolean onProgress(double progress) {
		long now = System.currentTimeMillis();

		// Updates at most once every 100 ms; a progress of 0.25 with a max of 100 sets 25.
		if (now - owner.lastProgressTime > 100) {
			owner.mProgressDialog.setProgress((int) (progress * owner.mProgressDialog.getMax()));
			owner.lastProgressTime = now;
		}

		return this.owner.keepLoading;
	}

}
