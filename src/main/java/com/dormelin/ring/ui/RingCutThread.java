/*
 * Background save of the chosen range: it writes end minus start from start of the loaded sound to
 * path, reads that file back, and then posts RingCutSaveTask to the editor's handler.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.R;
import com.dormelin.ring.audio.AudioFileCodec;

import java.io.File;

class RingCutThread extends Thread {
	RingCutThread(EditRingUI ui, String path, int start, int end,
			CharSequence text, int duration) {
		this.owner = ui;
		this.path = path;
		this.start = start;
		this.end = end;
		this.text = text;
		this.duration = duration;
	}

	final String path;
	final int start;
	final int end;
	final EditRingUI owner;
	final CharSequence text;
	final int duration;

	@Override
	public void run() {
		File outFile = new File(this.path);

		try {

			// An exception from this write or from reading the file back lands in the catch below,
			// where the progress dialog is dismissed and nothing is saved.
			owner.soundFile.writeFile(outFile, start, end - start);

			RingCutProgressListener listener = new RingCutProgressListener(this);
			AudioFileCodec.create(this.path, listener);
		} catch (Exception e) {
			owner.mProgressDialog.dismiss();

			// Lack of space is detected only by this exact exception message; any other failure
			// shows the generic write error.
			if ("No space left on device".equals(e.getMessage())) {
				owner.showError(owner.getResources().getText(R.string.no_space_error), new EditRingNoopClick(owner));
			} else {
				owner.showError(owner.getResources().getText(R.string.write_error), new EditRingNoopClick(owner));
			}

			return;
		}

		owner.mProgressDialog.dismiss();

		final RingCutSaveTask runTask = new RingCutSaveTask(this, outFile);
		owner.mHandler.post(runTask);
	}
}
