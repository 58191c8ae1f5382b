package com.dormelin.ring.fragment;

import android.os.Bundle;
import android.os.Message;

import com.dormelin.ring.download.DownloadListener;

/**
 * Posts each running total as message 1 with int "size" to NewestFragment's handler.
 */
class DownloadProgressListener implements DownloadListener {
    final NewestFragment.DownloadTask task;

    DownloadProgressListener(NewestFragment.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int size) {
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("size", size);
        msg.setData(bundle);
        task.getHandler().sendMessage(msg);
    }
}
