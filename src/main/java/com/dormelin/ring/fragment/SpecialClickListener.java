/*
 * Toggles the download shown in the special fragment's popup. A tap while a download runs clears
 * the fragment's downloading flag, cancels it and shows the paused image; otherwise it shows the
 * started image and starts the fragment's current url again into the directory from
 * StorageUtil.getFilePath().
 */
package com.dormelin.ring.fragment;

import android.view.View;

import com.dormelin.ring.R;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;

class SpecialClickListener implements View.OnClickListener {

    final SpecialFragment fragment;

    SpecialClickListener(SpecialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.downloading) {
            fragment.downloading = false;
            fragment.cancelDownload();
            fragment.loadingImage.setBackgroundDrawable(fragment.mcontext.getResources().getDrawable(R.drawable.download_pause));
        } else {
            fragment.loadingImage.setBackgroundDrawable(fragment.mcontext.getResources().getDrawable(R.drawable.download_start));
            fragment.startDownload(fragment.url, new File(StorageUtil.getFilePath()));
        }
    }

}
