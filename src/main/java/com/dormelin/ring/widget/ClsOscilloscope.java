package com.dormelin.ring.widget;

import android.graphics.Paint;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.dormelin.ring.audio.AudioFileCodec;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records from an AudioRecord on its own thread into a WAV file in the ring folder, shows the
 * level of each buffer on a MusicEnergy view, and tells its listener (on the main thread) when the
 * file is closed.
 */
public class ClsOscilloscope {

	public interface OnFileLoadCompleteListener {
		void onComplete();
	}

	/** Vertical centre of the level lines on the view. */
	public int baseLine = 0;
	private final OnFileLoadCompleteListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean isRecording = false;
	private Thread recordThread;
	private String filePath;

	public ClsOscilloscope(OnFileLoadCompleteListener listener) {
		this.listener = listener;
	}

	public String getFilePath() {
		return filePath;
	}

	public void Start(AudioRecord audioRecord, int recBufSize, MusicEnergy view, Paint paint,
			String fileName) {
		filePath = StorageUtil.getFilePath() + fileName;
		isRecording = true;
		recordThread = new RecordThread(audioRecord, recBufSize, view, paint);
		recordThread.start();
	}

	/** Ends the recording and waits until the file is closed. */
	public void Stop() {
		isRecording = false;
		if (recordThread != null) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recordThread = null;
		}
	}

	private class RecordThread extends Thread {
		private final AudioRecord audioRecord;
		private final int recBufSize;
		private final MusicEnergy view;
		private final Paint paint;

		RecordThread(AudioRecord audioRecord, int recBufSize, MusicEnergy view, Paint paint) {
			this.audioRecord = audioRecord;
			this.recBufSize = recBufSize;
			this.view = view;
			this.paint = paint;
		}

		@Override
		public void run() {
			File file = new File(filePath);
			file.getParentFile().mkdirs();
			short[] buffer = new short[recBufSize / 2];
			byte[] bytes = new byte[buffer.length * 2];
			try {
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				try {
					out.setLength(0);
					// The header is written again with the sizes once the recording ends.
					out.write(AudioFileCodec.wavHeader(audioRecord.getSampleRate(), audioRecord.getChannelCount(), 0));
					audioRecord.startRecording();
					while (isRecording) {
						int n = audioRecord.read(buffer, 0, buffer.length);
						if (n < 0) {
							break;
						}
						int peak = 0;
						for (int i = 0; i < n; i++) {
							peak = Math.max(peak, Math.abs(buffer[i]));
							bytes[2 * i] = (byte) buffer[i];
							bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
						}
						out.write(bytes, 0, 2 * n);
						view.addLevel(peak / 32768f, baseLine, paint);
					}
					audioRecord.stop();
					out.seek(0);
					out.write(AudioFileCodec.wavHeader(audioRecord.getSampleRate(), audioRecord.getChannelCount(), (int) out.length() - 44));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Logger.e("recording to " + filePath + " failed: " + e);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete();
				}
			});
		}
	}
}
