/*
 * Background playback setup for the editor: it runs the seek accuracy test against the activity's
 * private preferences and stores the result, then prepares a music-stream MediaPlayer on the file.
 */
package com.dormelin.ring.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dormelin.ring.R;
import com.dormelin.ring.editsound.AudioPrefs;

import java.io.IOException;

class MediaPlayerLoadThread extends Thread {
	MediaPlayerLoadThread(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	@Override
	public void run() {
		owner.canSeekAccurately = AudioPrefs
				.runSeekTest(owner.getPreferences(Context.MODE_PRIVATE));
		System.out.println("Seek test done, creating media player.");
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(owner.mFile.getAbsolutePath());

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			// The player is stored on the editor only after prepare succeeds.
			owner.mediaPlayer = player;
		} catch (IOException e) {
			// On an IOException the unused player is released, and the read error's button only
			// closes the dialog.
			player.release();
			owner.showError(owner.getResources().getText(R.string.read_error), new EditRingNoopClick(owner));
		}
	}
}
