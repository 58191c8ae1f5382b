package com.dormelin.ring.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Posts each running total as message 1 with int "size" to a screen's handler, which sets it as
 * the download popup's progress.
 */
public class SizeMessageListener implements DownloadListener {

	private final Handler handler;

	public SizeMessageListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onProgress(int size) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("size", size);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
