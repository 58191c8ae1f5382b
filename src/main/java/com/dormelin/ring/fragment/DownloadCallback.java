package com.dormelin.ring.fragment;

import com.dormelin.ring.download.SizeMessageListener;

/**
 * Posts each running total as message 1 with int "size" to CollectFragment's handler.
 */
class DownloadCallback extends SizeMessageListener {

    DownloadCallback(CollectFragment.DownloadTask task) {
        super(task.getHandler());
    }
}
