package com.dormelin.ring.ui;

import android.os.Bundle;
import android.os.Message;

import com.dormelin.ring.download.DownloadListener;

/**
 * Posts each running total as message 1 with int "size" to SingleZhuanji's handler.
 */
class SingleDownloadProgressListener implements DownloadListener {
	final SingleZhuanji.DownloadTask task;

	SingleDownloadProgressListener(SingleZhuanji.DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(int size) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("size", size);
		msg.setData(bundle);
		task.getHandler().sendMessage(msg);
	}
}
