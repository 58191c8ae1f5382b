package com.dormelin.ring.fragment;

import com.dormelin.ring.download.SizeMessageListener;

/**
 * Posts each running total as message 1 with int "size" to NewestFragment's handler.
 */
class DownloadProgressListener extends SizeMessageListener {

    DownloadProgressListener(NewestFragment.DownloadTask task) {
        super(task.getHandler());
    }
}
