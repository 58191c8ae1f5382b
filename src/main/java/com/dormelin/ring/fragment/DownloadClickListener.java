/*
 * Handles clicks on the image in TuijianFragment's download popup. During a download, a click
 * cancels it and shows the paused image. Otherwise it shows the start image and restarts the
 * download of the fragment's current path and filename into the storage directory.
 */
package com.dormelin.ring.fragment;

import android.view.View;

import com.dormelin.ring.R;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {
    final TuijianFragment fragment;

    DownloadClickListener(TuijianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.downloading) {
            fragment.downloading = false;
            fragment.cancelDownload();
            fragment.loadingImage.setBackgroundDrawable(fragment.mcontext.getResources().getDrawable(R.drawable.download_pause));
        }
        else {
            fragment.loadingImage.setBackgroundDrawable(fragment.mcontext.getResources().getDrawable(R.drawable.download_start));
            fragment.startDownload(fragment.path, new File(StorageUtil.getFilePath()), fragment.filename);
        }
    }
}
