package com.dormelin.ring.audio;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Reads a WAV (16-bit PCM) or MP3 file into frames: one gain per frame, computed from the decoded
 * samples, and the byte offset of each frame in the file. A WAV frame is 1024 samples, an MP3
 * frame is one MPEG frame. writeFile copies a range of frames into a new file of the same format.
 */
public class AudioFileCodec {

	/** Reports the fraction read so far; returning false stops reading. */
	public interface ProgressCallback {
		boolean onProgress(double fractionComplete);
	}

	private static final int WAV_FRAME_SAMPLES = 1024;

	private final File file;
	private final boolean mp3;
	private int sampleRate;
	private int channels;
	private int frameScale;
	private int numFrames;
	private int[] gains = new int[0];
	// MP3: byte offset of each frame, plus the end of the last one
	private int[] offsets = new int[1];
	// WAV: where the PCM data starts and how many bytes it has
	private int dataOffset;
	private int dataSize;

	private AudioFileCodec(File file, boolean mp3) {
		this.file = file;
		this.mp3 = mp3;
	}

	public static String[] getSupportedExtensions() {
		return new String[] { "mp3", "wav" };
	}

	/**
	 * Returns null for an extension this codec cannot read. When the callback cancels, reading
	 * stops and the frames read so far are kept.
	 */
	public static AudioFileCodec create(String path, ProgressCallback progressCallback)
			throws IOException {
		String name = path.toLowerCase();
		if (!name.endsWith(".mp3") && !name.endsWith(".wav")) {
			return null;
		}
		AudioFileCodec codec = new AudioFileCodec(new File(path), name.endsWith(".mp3"));
		if (codec.mp3) {
			codec.readMp3(progressCallback);
		} else {
			codec.readWav(progressCallback);
		}
		return codec;
	}

	public static AudioFileCodec load(String path, ProgressCallback progressCallback)
			throws IOException {
		return create(path, progressCallback);
	}

	public int getSampleRate() {
		return sampleRate;
	}

	/** PCM samples per frame. */
	public int getFrameScale() {
		return frameScale;
	}

	/** Number of frames. */
	public int getSampleCount() {
		return numFrames;
	}

	/** One gain per frame, >= 0. */
	public int[] getSamples() {
		return gains;
	}

	/** Byte offset of the frame in the file; numFrames gives the end of the audio. */
	public int frameToByteOffset(int frame) {
		frame = Math.max(0, Math.min(frame, numFrames));
		if (mp3) {
			return offsets[frame];
		}
		return dataOffset + Math.min(frame * WAV_FRAME_SAMPLES * channels * 2, dataSize);
	}

	public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
		int start = frameToByteOffset(startFrame);
		int end = frameToByteOffset(startFrame + numFrames);
		byte[] buffer = new byte[end - start];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(start);
			in.readFully(buffer);
		} finally {
			in.close();
		}
		OutputStream out = new FileOutputStream(outFile);
		try {
			if (!mp3) {
				out.write(wavHeader(sampleRate, channels, buffer.length));
			}
			out.write(buffer);
		} finally {
			out.close();
		}
	}

	/** The 44-byte header of a 16-bit PCM WAV file. */
	public static byte[] wavHeader(int sampleRate, int channels, int dataBytes) {
		ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVEfmt ".getBytes()).putInt(16);
		b.putShort((short) 1).putShort((short) channels).putInt(sampleRate);
		b.putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
		b.put("data".getBytes()).putInt(dataBytes);
		return b.array();
	}

	private void readWav(ProgressCallback progressCallback) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			byte[] riff = new byte[12];
			in.readFully(riff);
			if (!new String(riff, 0, 4).equals("RIFF") || !new String(riff, 8, 4).equals("WAVE")) {
				throw new IOException("Not a WAV file");
			}
			byte[] id = new byte[4];
			int pos = 12;
			int format = 0, bits = 0;
			int size;
			while (true) {
				in.readFully(id);
				size = Integer.reverseBytes(in.readInt());
				pos += 8;
				if ("data".equals(new String(id))) {
					break;
				}
				int skip = size + (size & 1);
				pos += skip;
				if ("fmt ".equals(new String(id))) {
					format = Short.reverseBytes(in.readShort());
					channels = Short.reverseBytes(in.readShort());
					sampleRate = Integer.reverseBytes(in.readInt());
					in.skipBytes(6);
					bits = Short.reverseBytes(in.readShort());
					skip -= 16;
				}
				in.skipBytes(skip);
			}
			if (format != 1 || bits != 16) {
				throw new IOException("Only 16-bit PCM WAV is supported");
			}
			dataOffset = pos;
			// A data size that was never filled in (0) reads up to the end of the file.
			long available = file.length() - pos;
			dataSize = (int) (size > 0 && size < available ? size : available);
			frameScale = WAV_FRAME_SAMPLES;
			int frameBytes = WAV_FRAME_SAMPLES * channels * 2;
			gains = new int[(dataSize + frameBytes - 1) / frameBytes];
			byte[] bytes = new byte[frameBytes];
			short[] samples = new short[frameBytes / 2];
			for (int read = 0; read < dataSize; read += frameBytes) {
				int n = Math.min(frameBytes, dataSize - read);
				in.readFully(bytes, 0, n);
				ByteBuffer.wrap(bytes, 0, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, n / 2);
				gains[numFrames++] = gain(samples, n / 2);
				if (!progressCallback.onProgress((read + n) / (double) dataSize)) {
					break;
				}
			}
		} finally {
			in.close();
		}
	}

	private void readMp3(ProgressCallback progressCallback) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		Bitstream stream = new Bitstream(new ByteArrayInputStream(data));
		Decoder decoder = new Decoder();
		int pos = stream.header_pos();
		gains = new int[256];
		offsets = new int[257];
		try {
			Header header;
			while ((header = stream.readFrame()) != null) {
				// The decoder skips anything that is not a frame: find where this one starts.
				int sync = header.getSyncHeader();
				while (pos + 4 <= data.length && ByteBuffer.wrap(data, pos, 4).getInt() != sync) {
					pos++;
				}
				if (pos + 4 > data.length) {
					break;
				}
				// A first frame holding a Xing, Info or VBRI tag has no sound: players skip it.
				if (numFrames == 0 && new String(data, pos + 4, Math.min(40, data.length - pos - 4),
						"ISO-8859-1").matches("(?s).*(Xing|Info|VBRI).*")) {
					stream.closeFrame();
					pos += header.framesize + 4;
					continue;
				}
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, stream);
				stream.closeFrame();
				if (numFrames == 0) {
					sampleRate = header.frequency();
					channels = out.getChannelCount();
					frameScale = header.layer() == 1 ? 384
							: header.layer() == 3 && header.version() != Header.MPEG1 ? 576 : 1152;
				}
				if (numFrames + 1 == gains.length) {
					gains = Arrays.copyOf(gains, gains.length * 2);
					offsets = Arrays.copyOf(offsets, gains.length + 1);
				}
				offsets[numFrames] = pos;
				gains[numFrames++] = gain(out.getBuffer(), out.getBufferLength());
				pos += header.framesize + 4;
				offsets[numFrames] = pos;
				if (!progressCallback.onProgress(pos / (double) data.length)) {
					break;
				}
			}
			stream.close();
		} catch (JavaLayerException e) {
			throw new IOException(e.toString());
		}
	}

	/** Root mean square of the samples. */
	private static int gain(short[] samples, int count) {
		if (count == 0) {
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < count; i++) {
			sum += samples[i] * (double) samples[i];
		}
		return (int) Math.sqrt(sum / count);
	}
}
