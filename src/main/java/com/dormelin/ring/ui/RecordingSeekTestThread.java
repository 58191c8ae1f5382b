package com.dormelin.ring.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dormelin.ring.editsound.AudioPrefs;

import java.io.IOException;

class RecordingSeekTestThread extends Thread{
	final RecordingUI recordingUi;
	
	RecordingSeekTestThread(final RecordingUI recordingUi){
		super();
		this.recordingUi = recordingUi;
	}

	@Override
	public void run() {
		// Stores the seek test result in canSeekAccurately, then prepares a player on this thread because
		// prepare() blocks.
		final SharedPreferences prefs = recordingUi.getPreferences(Context.MODE_PRIVATE);
        recordingUi.canSeekAccurately = AudioPrefs.runSeekTest(prefs);

        System.out.println("Seek test done, creating media player.");
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(recordingUi.mFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            // The old player is released only after the new one prepared. If prepare throws
            // IOException, the old player stays and the new one is released.
            if (recordingUi.mediaPlayer != null) {
            	recordingUi.mediaPlayer.reset();
            	recordingUi.mediaPlayer.release();
            	recordingUi.mediaPlayer = null;
            }
            recordingUi.mediaPlayer = player;
        } catch (final IOException e) {
            player.release();
        }
	}
}
