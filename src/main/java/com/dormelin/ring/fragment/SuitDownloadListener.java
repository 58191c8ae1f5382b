package com.dormelin.ring.fragment;

import com.dormelin.ring.download.SizeMessageListener;

/**
 * Posts each running total as message 1 with int "size" to SuitFragment's handler.
 */
class SuitDownloadListener extends SizeMessageListener {

    SuitDownloadListener(SuitFragment.DownloadRunnable task) {
        super(task.getHandler());
    }
}
