/*
 * Handles a click on a download notification for RingDownloader by logging the clicked IDs and
 * removing the owner's current download from DownloadManager.
 */
package com.dormelin.ring.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormelin.ring.util.Logger;

class DownloadClickReceiver extends BroadcastReceiver {
	
	final RingDownloader owner;

	DownloadClickReceiver(RingDownloader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long[] references = intent
				.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);

		Logger.error("\u9359\u6828\u79f7\u6d93\u5b2d\u6d47vv");
		Logger.error("references::" + references);

		// The clicked IDs are not consulted; only owner.downloadId is removed.
		owner.downloadManager.remove(owner.downloadId);
	}
};
