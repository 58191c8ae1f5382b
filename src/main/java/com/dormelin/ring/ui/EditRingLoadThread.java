/*
 * Background decode of the editor's audio file, with progress reported through the callback; every
 * outcome dismisses the progress dialog before anything else.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.R;
import com.dormelin.ring.audio.AudioFileCodec;

/**
 * Reads mFile with the given callback, then posts onFileLoaded to owner's mHandler.
 */
class EditRingLoadThread extends Thread {
	private final AudioFileCodec.ProgressCallback callback;
	final EditRingUI owner;

	EditRingLoadThread(EditRingUI ui, AudioFileCodec.ProgressCallback progressCallback) {
		this.owner = ui;
		this.callback = progressCallback;
	}

	@Override
	public void run() {
		try {
			this.owner.soundFile = AudioFileCodec.create(
					owner.mFile.getAbsolutePath(), this.callback);

			// A null result shows an error naming the last dot-separated part of the lowercased
			// file name (song.Mp3 gives mp3), or a no-extension error when the name has no dot.
			if (this.owner.soundFile == null) {
				owner.mProgressDialog.dismiss();
				String[] arrayOfString = owner.mFile.getName().toLowerCase()
						.split("\\.");
				if (arrayOfString.length < 2) {

					owner.showError(owner.getResources().getString(R.string.no_extension_error), new EditRingFinishClick(owner));
				} else {

					String message = (owner.getResources()
							.getString(R.string.bad_extension_error)) + " " + arrayOfString[(-1 + arrayOfString.length)];
					owner.showError(message, new EditRingFinishClick(owner));
				}

				return;
			}
		} catch (Exception e) {
			// Any exception while reading shows the generic read error, and dismissing that error
			// finishes the editor.
			owner.mProgressDialog.dismiss();

			e.printStackTrace();
			owner.showError(owner.getResources().getText(R.string.read_error), new EditRingFinishClick(owner));

			return;
		}

		owner.mProgressDialog.dismiss();

		// keepLoading is false once the progress dialog was cancelled; the editor then finishes
		// instead of posting the loaded task to the UI handler.
		if (owner.keepLoading) {
			EditRingLoadedTask loadedTask = new EditRingLoadedTask(this);
			owner.mHandler.post(loadedTask);
		} else {
			owner.finish();
		}
	}
}
