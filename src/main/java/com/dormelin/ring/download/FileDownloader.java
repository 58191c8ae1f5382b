package com.dormelin.ring.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to saveDir/fileName. The constructor asks the server for the size; download()
 * then fetches the file in threadCount ranged parts when the server answers a range with 206, else
 * in one part. Both block, so callers run them off the UI thread.
 */
public class FileDownloader {

	private static final int BUFFER_SIZE = 8 * 1024;

	private String downloadUrl;
	private File saveFile;
	private int threadCount;
	private int fileSize;
	/** Whether the server answered "Range: bytes=0-" with 206. */
	private boolean rangeSupported;
	private int downloadSize;
	private volatile boolean cancelled;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadCount,
			String fileName) throws IOException {
		this.downloadUrl = downloadUrl;
		this.threadCount = threadCount;
		this.saveFile = new File(saveDir, fileName);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		HttpURLConnection conn = open("bytes=0-");
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("server response " + code + " for " + downloadUrl);
			}
			rangeSupported = code == HttpURLConnection.HTTP_PARTIAL;
			fileSize = conn.getContentLength();
			String range = conn.getHeaderField("Content-Range");
			if (rangeSupported && range != null && range.lastIndexOf('/') >= 0) {
				fileSize = Integer.parseInt(range.substring(range.lastIndexOf('/') + 1).trim());
			}
		} finally {
			conn.disconnect();
		}
		if (fileSize <= 0) {
			throw new IOException("unknown file size for " + downloadUrl);
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Blocks until every part is written, a part fails (thrown here) or cancel() is called (returns
	 * early, without an exception).
	 */
	public void download(DownloadListener listener) throws Exception {
		RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
		try {
			out.setLength(fileSize);
		} finally {
			out.close();
		}
		int parts = rangeSupported ? Math.max(1, Math.min(threadCount, fileSize)) : 1;
		int block = (fileSize + parts - 1) / parts;
		parts = (fileSize + block - 1) / block;
		PartThread[] threads = new PartThread[parts];
		for (int i = 0; i < parts; i++) {
			int start = i * block;
			threads[i] = new PartThread(start, Math.min(start + block, fileSize) - 1, listener);
			threads[i].start();
		}
		for (PartThread thread : threads) {
			thread.join();
		}
		for (PartThread thread : threads) {
			if (thread.error != null) {
				throw thread.error;
			}
		}
		if (!cancelled && downloadSize != fileSize) {
			throw new IOException("got " + downloadSize + " of " + fileSize + " bytes from " + downloadUrl);
		}
	}

	/**
	 * Stops the running download; the parts end after their current chunk.
	 */
	public void cancel() {
		cancelled = true;
	}

	private HttpURLConnection open(String range) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		if (range != null) {
			conn.setRequestProperty("Range", range);
		}
		return conn;
	}

	private synchronized void written(int length, DownloadListener listener) {
		downloadSize += length;
		listener.onProgress(downloadSize);
	}

	/**
	 * Writes bytes start..end (inclusive) of the file; the whole file in one request when ranges
	 * are not supported.
	 */
	private class PartThread extends Thread {
		private int start;
		private int end;
		private DownloadListener listener;
		Exception error;

		PartThread(int start, int end, DownloadListener listener) {
			this.start = start;
			this.end = end;
			this.listener = listener;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile out = null;
			try {
				conn = open(rangeSupported ? "bytes=" + start + "-" + end : null);
				int expected = rangeSupported ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
				if (conn.getResponseCode() != expected) {
					throw new IOException("server response " + conn.getResponseCode() + " for " + downloadUrl);
				}
				InputStream in = conn.getInputStream();
				out = new RandomAccessFile(saveFile, "rw");
				out.seek(start);
				byte[] buffer = new byte[BUFFER_SIZE];
				int left = end - start + 1;
				int length;
				while (left > 0 && !cancelled
						&& (length = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
					out.write(buffer, 0, length);
					left -= length;
					written(length, listener);
				}
				in.close();
			} catch (Exception e) {
				error = e;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
