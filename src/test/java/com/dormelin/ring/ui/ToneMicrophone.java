package com.dormelin.ring.ui;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the microphone: every read gets a 440 Hz tone, at the pace a real one delivers it.
 * Robolectric's own ShadowAudioRecord reports a minimum buffer for mono (22050 bytes at 44.1 kHz),
 * which a stereo 16-bit AudioRecord refuses as no whole number of 4-byte frames; this one reports
 * it for the channels asked, a quarter second, as a device would.
 */
@Implements(AudioRecord.class)
public class ToneMicrophone {
	/** Samples (shorts) handed out since the last reset. */
	static final AtomicLong fed = new AtomicLong();
	private static long phase;

	@Implementation
	protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
		return sampleRate / 4 * channelCount * 2;
	}

	@Implementation
	protected int native_start(int syncEvent, int sessionId) {
		return 0;
	}

	@Implementation
	protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
		for (int i = 0; i < size; i++) {
			// Stereo frames: both channels carry the same sample.
			data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * (phase + i / 2) / 44100.0));
		}
		phase += size / 2;
		fed.addAndGet(size);
		try {
			Thread.sleep(size * 1000L / (44100 * 2));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return size;
	}
}
