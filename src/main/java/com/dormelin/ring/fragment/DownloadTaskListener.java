package com.dormelin.ring.fragment;

import com.dormelin.ring.download.SizeMessageListener;

/**
 * Posts each running total as message 1 with int "size" to HottestFragment's handler.
 */
class DownloadTaskListener extends SizeMessageListener {

    DownloadTaskListener(HottestFragment.DownloadTask task) {
        super(task.getHandler());
    }
}
