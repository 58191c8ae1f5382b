/*
 * Drives the ring download flow on the fragment by switching on msg.what. A 0 message stores a
 * picked ring's url and file name and opens the type dialog. The dialog stores fragment.type and
 * sends 2, which starts a download if none is active; the download then reports progress as 1 and
 * failure as -1. fragment.downloader acts as the busy flag: while it is non-null new picks are
 * refused, and completion or failure set it back to null.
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

class HottestDownloadHandler extends Handler {
    final HottestFragment fragment;

    HottestDownloadHandler(HottestFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Both slash kinds become underscores so the name stays a single file inside the download
     * folder; "A/B.mp3" becomes "A_B.mp3".
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: // 更新进度
                fragment.progressBar.setProgress(msg.getData().getInt("size"));
                float num = (float) fragment.progressBar.getProgress();
                // The float cast keeps the division from truncating: 512 of 2048 gives 0.25 × 100
                // = 25, shown as 25%, where int division would give 0.
                int result = (int) (num / fragment.progressBar.getMax() * 100);
                fragment.resultView.setText("正在下载:" + result + "%");
                // Completion is detected by progress reaching the max that DownloadTask.run took
                // from the file size; the bar and text are reset for the next download.
                if (fragment.progressBar.getProgress() == fragment.progressBar.getMax()) {
                    // 下载完成
                    fragment.progressBar.setProgress(0);
                    fragment.resultView.setText("正在下载:" + 0 + "%");
                    fragment.downloader = null;
                    fragment.downloading = false;
                    // The path rebuilt here is the folder passed to startDownload plus the file
                    // name given to DownloadTask, so it names the finished file; a type matching
                    // none of the four applies nothing.
                    if (fragment.type.equals("laidian")) {
                        RingtoneSetter.setRingtone(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("naoling")) {
                        RingtoneSetter.setAlarm(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("duanxin")) {
                        RingtoneSetter.setNotification(StorageUtil.getFilePath() + fragment.name, fragment.mcontext);
                    } else if (fragment.type.equals("vip")) {
                        Intent intent = new Intent(fragment.mcontext, ContactsActivity.class);
                        intent.putExtra("path", StorageUtil.getFilePath() + fragment.name);
                        intent.putExtra("type", "1");
                        fragment.mcontext.startActivity(intent);
                    }
                    fragment.popupWindow.dismiss();
                }
                break;
            case -1: // 下载失败
                // A failed download frees the slot as completion does, so the next pick can start.
                fragment.downloader = null;
                fragment.downloading = false;
                fragment.popupWindow.dismiss();
                Toast.makeText(fragment.mcontext, R.string.error, Toast.LENGTH_LONG)
                        .show();
                break;
            case 0:
                // While a download runs its ring and type stay, as its completion applies them.
                if (fragment.downloader != null) {
                    Toast.makeText(fragment.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
                    break;
                }
                fragment.url = msg.getData().getString("url");
                fragment.name = msg.getData().getString("name");
                // The extension is everything from the url's last dot, so name "Song" with a url
                // ending "/12.mp3" gives "Song.mp3"; if that dot sits in the host, the path after
                // it comes along and its slashes become underscores.
                fragment.name = toFileName(fragment.name + fragment.url.substring(fragment.url.lastIndexOf(".")));
                fragment.showdialog(fragment.url);
                break;
            case 2:
                // Files are saved under StorageUtil.getFilePath(), so a download starts only when
                // external storage is mounted; otherwise a toast is shown.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    fragment.popupWindow.showAtLocation(fragment.listView,
                            Gravity.CENTER, 0, 0);
                    // The popup opens even when a download already runs, then shows that
                    // download's progress while the new pick is refused by toast.
                    if (fragment.downloader == null) {
                        fragment.startDownload(
                                fragment.url,
                                new File(StorageUtil
                                        .getFilePath()));
                    } else {
                        Toast.makeText(fragment.mcontext, "您有一项任务正在下载",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(fragment.mcontext, R.string.sdcarderror,
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
