package com.dormelin.ring.fragment;

import com.dormelin.ring.download.SizeMessageListener;

/**
 * Posts each running total as message 1 with int "size" to CollectFragment2's handler.
 */
class CollectDownloadListener extends SizeMessageListener {

    CollectDownloadListener(CollectFragment2.DownloadRunnable task) {
        super(task.getHandler());
    }
}
