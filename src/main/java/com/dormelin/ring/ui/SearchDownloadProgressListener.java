package com.dormelin.ring.ui;

import com.dormelin.ring.download.SizeMessageListener;

/**
 * Posts each running total as message 1 with int "size" to SearchUI's handler.
 */
class SearchDownloadProgressListener extends SizeMessageListener {

    SearchDownloadProgressListener(SearchUI.DownloadTask task) {
        super(task.getHandler());
    }
}
