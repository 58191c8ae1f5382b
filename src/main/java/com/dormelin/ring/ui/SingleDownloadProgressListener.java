package com.dormelin.ring.ui;

import com.dormelin.ring.download.SizeMessageListener;

/**
 * Posts each running total as message 1 with int "size" to SingleZhuanji's handler.
 */
class SingleDownloadProgressListener extends SizeMessageListener {

	SingleDownloadProgressListener(SingleZhuanji.DownloadTask task) {
		super(task.getHandler());
	}
}
