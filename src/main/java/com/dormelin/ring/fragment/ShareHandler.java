/*
 * Runs the ShareFragment download flow on the handler's thread, keyed by message.what. Message 0
 * records a picked ring and opens the set-as dialog, and 2 shows the progress popup and starts the
 * download. Message 1 updates progress and applies the file on completion, and -1 reports a
 * failure. All four cases read and write the fragment's url, name, type, downloader and
 * downloading fields, so picks, starts and completions go through this one thread in order.
 */
package com.dormelin.ring.fragment;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.ui.ContactsActivity;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;

class ShareHandler extends Handler {
    final ShareFragment fragment;

    ShareHandler(ShareFragment sharefragment) {
        fragment = sharefragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case -1:
                // A failed download frees the slot as completion does, so the next pick can start.
                fragment.downloader = null;
                fragment.downloading = false;
                fragment.popupWindow.dismiss();
                Toast.makeText(fragment.mcontext, R.string.error, Toast.LENGTH_LONG).show();
                break;
            case 0:
                // While a download runs its ring and type stay, as its completion applies them.
                if (fragment.downloader != null || fragment.downloading) {
                    Toast.makeText(fragment.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
                    break;
                }
                fragment.url = message.getData().getString("url");
                // name gets the url's extension from the last dot on: name Rain with url ending
                // a.mp3 gives Rain.mp3, the file later looked up under StorageUtil.getFilePath().
                // A url with no dot makes substring(-1) throw.
                fragment.name = message.getData().getString("name") + fragment.url.substring(fragment.url.lastIndexOf("."));
                Logger.e("name====" + fragment.name);
                fragment.showdialog(fragment.url);
                break;
            case 1:
                fragment.progressBar.setProgress(message.getData().getInt("size"));
                // The percentage is progress over max, times 100, truncated: size 30 of max 120
                // gives 0.25, shown as 25%.
                int percent = (int) ((float) fragment.progressBar.getProgress() / (float) fragment.progressBar.getMax() * 100F);
                fragment.resultView.setText("\u6B63\u5728\u4E0B\u8F7D\uFF1A" + percent + "%");
                // Completion is the bar reaching its max. The bar and text reset, the busy flags
                // clear, and type picks how the saved file is applied.
                if (fragment.progressBar.getProgress() == fragment.progressBar.getMax()) {
                    fragment.progressBar.setProgress(0);
                    fragment.resultView.setText("\u6B63\u5728\u4E0B\u8F7D\uFF1A0%");
                    fragment.downloader = null;
                    fragment.downloading = false;
                    if (fragment.type.equals("laidian")) {
                        RingtoneSetter.setRingtone(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("naoling")) {
                        RingtoneSetter.setAlarm(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("duanxin")) {
                        RingtoneSetter.setNotification(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("vip")) {
                        // vip hands the saved path to ContactsActivity with type "1" instead of
                        // setting a system sound.
                        Intent intent = new Intent(fragment.mcontext, ContactsActivity.class);
                        intent.putExtra("path", StorageUtil.getFilePath() + fragment.name);
                        intent.putExtra("type", "1");
                        fragment.mcontext.startActivity(intent);
                    }
                    fragment.popupWindow.dismiss();
                }
                break;
            case 2:
                // The literal "mounted" equals Environment.MEDIA_MOUNTED, and 17 below is
                // Gravity.CENTER.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    fragment.popupWindow.showAtLocation(fragment.listView, 17, 0, 0);
                    // The popup is shown either way; only an idle fragment (no downloader, not
                    // downloading) lets a new download start.
                    if (fragment.downloader != null || fragment.downloading) {
                        Toast.makeText(fragment.mcontext, "\u60A8\u6709\u4E00\u9879\u4EFB\u52A1\u6B63\u5728\u4E0B\u8F7D", Toast.LENGTH_LONG).show();
                    } else {
                        // The target is the storage directory; DownloadTask passes name to
                        // FileDownloader as the file name.
                        fragment.startDownload(fragment.url, new File(StorageUtil.getFilePath()));
                    }
                } else {
                    Toast.makeText(fragment.mcontext, R.string.sdcarderror, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
