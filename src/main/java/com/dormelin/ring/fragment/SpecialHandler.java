/*
 * Runs the special fragment's download flow on the handler's looper thread, with msg.what choosing
 * the step and all state read from and written to the fragment's fields. Message 0 carries a
 * picked item's url and name and calls showdialog. Message 2, posted by SpecialItemClickListener
 * after it sets the type, shows the popup and starts a download unless one exists. Message 1
 * reports progress and, when the bar is full, resets the download state and applies the file
 * according to the type. Message -1 reports a failure.
 */
package com.dormelin.ring.fragment;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.ui.ContactsActivity;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;

class SpecialHandler extends Handler {

    final SpecialFragment fragment;

    SpecialHandler(SpecialFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 更新进度
            case 1:
                // The bar takes the "size" value as progress; the percentage is progress over max,
                // e.g. 300 of 1200 gives 25.0 and shows 25%.
                fragment.progressBar.setProgress(msg.getData().getInt("size"));
                // The float cast avoids integer division, which would give 0 for every progress
                // below max.
                float num = fragment.progressBar.getProgress() / (float) fragment.progressBar.getMax() * 100;// 获取当前百分比
                // The cast truncates, so 99.9 shows 99% and only a full bar shows 100.
                int result = (int) num;
                fragment.resultView.setText("正在下载:  " + result + "%");
                // Completion is detected only when progress equals max exactly; the bar and text
                // are reset for the next download before the file is applied.
                if (fragment.progressBar.getProgress() == fragment.progressBar.getMax()) {
                    fragment.progressBar.setProgress(0);
                    fragment.resultView.setText("正在下载:  0%");
                    fragment.downloader = null;
                    fragment.downloading = false;
                    // The file path is the storage directory plus the fragment's name. A type
                    // matching none of these four values only dismisses the popup.
                    if (fragment.type.equals("laidian")) {
                        RingtoneSetter.setRingtone(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("naoling")) {
                        RingtoneSetter.setAlarm(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("duanxin")) {
                        RingtoneSetter.setNotification(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("vip")) {
                        // For "vip" no system sound is set; ContactsActivity is opened with the
                        // file path and "type" "1".
                        Intent intent = new Intent(fragment.mcontext, ContactsActivity.class);
                        intent.putExtra("path", StorageUtil.getFilePath() + fragment.name);
                        intent.putExtra("type", "1");
                        fragment.mcontext.startActivity(intent);
                    }
                    fragment.popupWindow.dismiss();
                }
                break;
            case 0:
                fragment.url = msg.getData().getString("url");
                // The name keeps the url's extension from its last dot, e.g. name "Rain" and a url
                // ending in "song.mp3" give "Rain.mp3". A url with no dot makes lastIndexOf return
                // -1, and substring then throws StringIndexOutOfBoundsException.
                fragment.name = msg.getData().getString("name") + fragment.url.substring(fragment.url.lastIndexOf("."));
                fragment.showdialog(fragment.url);
                break;
            case -1:
                // A failed download frees the slot as completion does, so the next pick can start.
                fragment.downloader = null;
                fragment.downloading = false;
                fragment.popupWindow.dismiss();
                Toast.makeText(fragment.mcontext, R.string.error, Toast.LENGTH_LONG).show();
                break;
            case 2: // 开始下载
                // Downloads need mounted external storage; otherwise only a toast shows and
                // nothing starts.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    fragment.popupWindow.showAtLocation(fragment.listView, Gravity.CENTER, 0, 0);
                    // Only one download runs at a time: a non-null downloader means a task is
                    // active, and the new pick does not start.
                    if (fragment.downloader != null) {
                        Toast.makeText(fragment.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
                    } else {
                        fragment.startDownload(fragment.url, new File(StorageUtil.getFilePath()));
                    }
                } else {
                    Toast.makeText(fragment.mcontext, R.string.sdcarderror, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
