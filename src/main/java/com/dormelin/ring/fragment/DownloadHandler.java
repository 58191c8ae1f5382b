/*
 * Turns numbered messages into NewestFragment's ringtone download flow, reading and writing that
 * fragment's fields directly. Message 0 records the picked ring's url and file name and opens the
 * ring-type dialog. Message 2, sent once a type is picked, shows the progress popup and starts the
 * download. Message 1 moves the progress bar and, when it reaches its maximum, applies the file as
 * the chosen kind of sound, while -1 ends a failed download. The fragment's downloader field acts
 * as a one-download slot that cases 0 and 2 check and cases 1 and -1 clear.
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

class DownloadHandler extends Handler {
	final NewestFragment fragment;
	DownloadHandler(NewestFragment newestFragment) {
		fragment = newestFragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			// 铃声设置
			// While a download runs its ring and type stay, as its completion applies them.
			if (fragment.downloader != null) {
				Toast.makeText(fragment.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
				break;
			}
			fragment.url = msg.getData().getString("url");
			// The extension is everything from the url's last dot, so name Rain with url
			// .../rings/rain.mp3 gives Rain.mp3, the file name that completion later applies from
			// the storage path.
			fragment.name = msg.getData().getString("name")
					+ fragment.url.substring(fragment.url.lastIndexOf("."));
			fragment.showdialog(fragment.url);
			break;
		case 1:
			fragment.progressBar.setProgress(msg.getData().getInt("size"));
			// The percentage is progress over max, truncated: 512 of 2048 gives 25.
			float num = (float) fragment.progressBar.getProgress() / (float) fragment.progressBar.getMax();
			int result = (int) (num * 100);
			fragment.resultView.setText("正在下载：" + result + "%");
			// Completion means progress equals max. The slot is freed before the file is applied,
			// and a type matching none of the four branches applies nothing.
			if (fragment.progressBar.getProgress() == fragment.progressBar.getMax()) {
				// 重置进度条
				fragment.progressBar.setProgress(0);
				fragment.resultView.setText("正在下载：0%");
				// 释放下载文件
				fragment.downloader = null;
				fragment.downloading = false;
				if (fragment.type.equals("laidian")) {
					RingtoneSetter.setRingtone(StorageUtil.getFilePath()
							+ fragment.name, fragment.mcontext);
				} else if (fragment.type.equals("naoling")) {
					RingtoneSetter.setAlarm(StorageUtil.getFilePath()
							+ fragment.name, fragment.mcontext);
				} else if (fragment.type.equals("duanxin")) {
					RingtoneSetter.setNotification(StorageUtil.getFilePath()
							+ fragment.name, fragment.mcontext);
				} else if (fragment.type.equals("vip")) {
					Intent intent = new Intent(fragment.mcontext, ContactsActivity.class);
					intent.putExtra("path", StorageUtil.getFilePath() + fragment.name);
					intent.putExtra("type", "1");
					fragment.mcontext.startActivity(intent);
				}
				fragment.popupWindow.dismiss();
			}
			break;
		case -1:
			// A failed download frees the slot as completion does, so the next pick can start.
			fragment.downloader = null;
			fragment.downloading = false;
			fragment.popupWindow.dismiss();
			// Duration 1 is the value of Toast.LENGTH_LONG.
			Toast.makeText(fragment.mcontext, R.string.error, 1).show();
			break;
		case 2:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File files = new File(StorageUtil.getFilePath());
				// The popup opens even while a download is running; in that case the toast reports
				// it and no new task starts.
				fragment.popupWindow.showAtLocation(fragment.listView, Gravity.CENTER, 0, 0);
				if(fragment.downloader != null){
					Toast.makeText(fragment.mcontext, "您有一项任务正在下载", 1).show();
				}else{
					fragment.startDownload(fragment.url, files);
				}
			} else {
				Toast.makeText(fragment.mcontext, R.string.sdcarderror, 1).show();
			}
			break;
		}
	}
}
