/*
 * Tests AudioFileCodec on a WAV written here and an MP3 copied from a resource, each loud, then
 * quiet, then loud. Each test decodes its file, checks the sample rate, the counts and the
 * per-group gains, then writes a cut range and decodes that cut again. Files live in a
 * TemporaryFolder made fresh for each test. An extension the codec does not take yields null.
 */
package com.dormelin.ring.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioFileCodecTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Answers true to every progress report during decoding.
	 */
	private final AudioFileCodec.ProgressCallback goOn = new AudioFileCodec.ProgressCallback() {
		@Override
		public boolean onProgress(double fractionComplete) {
			return true;
		}
	};

	/** Loud in the first and last sixth, quiet in the middle, and never below zero. */
	private static void assertLoudQuietLoud(AudioFileCodec codec) {
		// Probes the middle of each third: n/6 in the first loud part, n/2 in the quiet part, 5n/6
		// in the last loud part. The +1 keeps the check strict when the quiet gain is 0, since
		// loud must then exceed 10.
		int n = codec.getSampleCount();
		int[] g = codec.getSamples();
		assertTrue(g[n / 2] >= 0);
		assertTrue(g[n / 6] > 10 * (g[n / 2] + 1));
		assertTrue(g[5 * n / 6] > 10 * (g[n / 2] + 1));
	}

	@Test
	public void wavGainsFollowTheSoundAndACutRangeReadsBack() throws Exception {
		// 44.1 kHz stereo, as the app records: 0.5 s loud, 0.5 s quiet, 0.5 s loud
		byte[] pcm = new byte[3 * 22050 * 4];
		// There are 3 × 22050 frames of 4 bytes (two 16-bit channels), 66150 in all. i walks
		// 16-bit samples, so i/2 is the frame and i/2/22050 its half-second part (0, 1 or 2), with
		// part 1 quiet; both channels of a frame get the same sine value.
		for (int i = 0; i < pcm.length / 2; i++) {
			int amp = i / 2 / 22050 == 1 ? 100 : 20000;
			short s = (short) (amp * Math.sin(i / 2 * 2 * Math.PI * 440 / 44100));
			// Low byte first, to match the little-endian format below.
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		File wav = tmp.newFile("tone.wav");
		AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 4),
				AudioFileFormat.Type.WAVE, wav);

		AudioFileCodec codec = AudioFileCodec.create(wav.getPath(), goOn);
		assertEquals(44100, codec.getSampleRate());
		// One count per 1024 frames, rounded up: (66150 + 1023) / 1024 = 65, so the partial last
		// group still counts.
		assertEquals((66150 + 1023) / 1024, codec.getSampleCount());
		assertLoudQuietLoud(codec);

		File cut = new File(tmp.getRoot(), "cut.wav");
		// Writes 25 groups starting at group 20; the next line reads 25 back.
		codec.writeFile(cut, 20, 25);
		assertEquals(25, AudioFileCodec.create(cut.getPath(), goOn).getSampleCount());
		// another WAV reader takes it too
		assertEquals(25 * 1024, AudioSystem.getAudioFileFormat(cut).getFrameLength());
	}

	@Test
	public void mp3GainsFollowTheSoundAndACutRangeReadsBack() throws Exception {
		// made with sox and lame: 32 kHz mono at 48 kbit/s, 0.3 s loud, 0.3 s quiet, 0.3 s loud
		File mp3 = new File(tmp.getRoot(), "tone.mp3");
		InputStream in = getClass().getResourceAsStream("loud_quiet_loud.mp3");
		Files.copy(in, mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();

		AudioFileCodec codec = AudioFileCodec.create(mp3.getPath(), goOn);
		assertEquals(32000, codec.getSampleRate());
		// 1152 samples per frame, as MPEG-1 Layer III frames carry.
		assertEquals(1152, codec.getFrameScale());
		assertLoudQuietLoud(codec);
		// the Info frame lame writes first holds no sound
		assertEquals(216, codec.frameToByteOffset(0));

		File cut = new File(tmp.getRoot(), "cut.mp3");
		codec.writeFile(cut, 8, 10);
		// The cut's length is exactly the bytes of frames 8 to 17, so nothing is written before or
		// after them.
		assertEquals(codec.frameToByteOffset(18) - codec.frameToByteOffset(8), cut.length());
		assertEquals(10, AudioFileCodec.create(cut.getPath(), goOn).getSampleCount());
	}

	@Test
	public void anUnknownExtensionGivesNull() throws Exception {
		// newFile leaves the .ogg file empty; null is expected without reading any audio.
		assertNull(AudioFileCodec.create(tmp.newFile("song.ogg").getPath(), goOn));
	}
}
