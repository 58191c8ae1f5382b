package com.dormelin.ring.editsound;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.dormelin.ring.audio.AudioFileCodec;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Finds out once whether MediaPlayer lands where seekTo asks on this device, and remembers it.
 */
public class AudioPrefs {
	private static final String PREF_SEEK_TEST_RESULT = "seek_test_result";
	private static final int SEEK_MS = 1000;

	/** Plays a two-second silent WAV from 1 s; accurate when the position reads 1 s to 1.5 s. */
	public static boolean runSeekTest(SharedPreferences prefs) {
		if (prefs.contains(PREF_SEEK_TEST_RESULT)) {
			return prefs.getBoolean(PREF_SEEK_TEST_RESULT, false);
		}
		boolean result = false;
		File file = null;
		MediaPlayer player = null;
		try {
			file = File.createTempFile("seektest", ".wav");
			FileOutputStream out = new FileOutputStream(file);
			out.write(AudioFileCodec.wavHeader(8000, 1, 32000));
			out.write(new byte[32000]);
			out.close();
			player = new MediaPlayer();
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			player.seekTo(SEEK_MS);
			player.start();
			Thread.sleep(200);
			int position = player.getCurrentPosition();
			result = position >= SEEK_MS && position < SEEK_MS + 500;
			prefs.edit().putBoolean(PREF_SEEK_TEST_RESULT, result).commit();
		} catch (Exception e) {
			System.out.println("Seek test failed: " + e);
		} finally {
			if (player != null) {
				player.release();
			}
			if (file != null) {
				file.delete();
			}
		}
		return result;
	}
}
