package com.dormelin.ring.fragment;

import com.dormelin.ring.download.SizeMessageListener;

/**
 * Posts each running total as message 1 with int "size" to CollectsFragment's handler.
 */
class CollectDownloadListener extends SizeMessageListener {

    CollectDownloadListener(CollectsFragment.DownloadRunnable task) {
        super(task.getHandler());
    }
}
