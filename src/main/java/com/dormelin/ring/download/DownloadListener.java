package com.dormelin.ring.download;

/**
 * Told by FileDownloader after each chunk written.
 */
public interface DownloadListener {

	/**
	 * @param size bytes written so far, all parts together; the last call gives the file size
	 */
	void onProgress(int size);
}
