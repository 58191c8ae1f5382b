/*
 * Toggles the suit download in the popup. A tap while downloading clears the flag, cancels the
 * running file and shows the paused image. Otherwise it shows the started image and starts again
 * the file selected by downloadStep, each with its stored file name.
 */
package com.dormelin.ring.fragment;

import android.view.View;

import com.dormelin.ring.R;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;

class SuitClickListener implements View.OnClickListener {

    final SuitFragment fragment;

    SuitClickListener(SuitFragment fragment) {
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
            // Step 3 is the laidian url, 2 the naoling url and 1 the duanxin url. Only the current
            // step restarts, because SuitFragment's completion handler goes on from there. Any
            // other step value starts nothing.
            if (fragment.downloadStep == 3) {
                fragment.startDownload(fragment.laidianUrl, new File(StorageUtil.getFilePath()), fragment.laidian_name);
            } else if (fragment.downloadStep == 2) {
                fragment.startDownload(fragment.naoLingUrl, new File(StorageUtil.getFilePath()), fragment.naoLingName);
            } else if (fragment.downloadStep == 1) {
                fragment.startDownload(fragment.duanxinUrl, new File(StorageUtil.getFilePath()), fragment.duanxin_name);
            }
        }
    }
}
