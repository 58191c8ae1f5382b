/*
 * Drives CollectsFragment's download steps by reading and writing the fragment's package-private
 * fields directly. A ring pick stores the url and file name and opens the type dialog. A type
 * choice starts a worker thread, progress messages fill the popup's bar, and the last one applies
 * the saved file by type. fragment.downloadTask serves as the busy flag: while it is set, new
 * picks and starts are refused, and both completion and failure clear it.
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
import com.dormelin.ring.util.StorageUtil;

import java.io.File;

/**
 * Main-thread handler for CollectsFragment: -1 shows the failure toast, 0 asks for a type, 2
 * starts a download, 1 updates progress and applies the finished file.
 */
class CollectsDownloadHandler extends Handler {
	final CollectsFragment fragment;

	CollectsDownloadHandler(CollectsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// 下载失败
			case -1: {
				// A failed download frees the slot as completion does, so the next pick can start.
				fragment.downloadTask = null;
				fragment.isDownloading = false;
				fragment.progressPopup.dismiss();
				Toast.makeText(fragment.mcontext, com.dormelin.ring.R.string.error, Toast.LENGTH_LONG).show();
				break;
			}
			// 选择设置类型
			case 0: {
				// While a download runs its ring and type stay, as its completion applies them.
				if (fragment.downloadTask != null) {
					Toast.makeText(fragment.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
					break;
				}
				// The sender puts 'url' and 'name' in the message's data Bundle; for url
				// '.../a.mp3' and name 'Rain' the saved name becomes 'Rain.mp3', which completion
				// appends to StorageUtil.getFilePath().
				fragment.url = msg.getData().getString("url");
				fragment.name = msg.getData().getString("name") + fragment.url.substring(fragment.url.lastIndexOf("."));

				fragment.showdialog(fragment.url);
				break;
			}
			// 开始下载
			case 2: {
				// Files are saved to external storage, so nothing starts unless it is mounted; the
				// popup is shown before the busy check, so it appears in both branches below.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 17 is the value of Gravity.CENTER.
					fragment.progressPopup.showAtLocation(fragment.listView, 17, 0, 0);
					if (fragment.downloadTask != null) {

						Toast.makeText(fragment.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();

					} else {
						fragment.startDownload(fragment.url, new File(StorageUtil.getFilePath()));
					}
				} else {
					Toast.makeText(fragment.mcontext, com.dormelin.ring.R.string.sdcarderror, Toast.LENGTH_LONG).show();
				}
				break;
			}
			// 下载进度
			case 1: {
				// setProgress clamps to the bar's max, which DownloadRunnable.run set to the file
				// size; with size 512 of a max of 2048 the text reads 25%.
				fragment.progressBar.setProgress(msg.getData().getInt("size"));
				int percent = (int) (((float) fragment.progressBar.getProgress() / fragment.progressBar.getMax()) * 100);
				fragment.resultView.setText("正在下载:" + percent + "%");
				// Reaching the max marks completion: the bar and text reset for the next download
				// and the busy state clears before the file is applied.
				if (fragment.progressBar.getProgress() == fragment.progressBar.getMax()) {

					fragment.progressBar.setProgress(0);
					fragment.resultView.setText("正在下载:" + "0" + "%");
					fragment.downloadTask = null;
					fragment.isDownloading = false;

					// type holds the string TypeChoiceListener stored; a value that matches no
					// branch, such as the initial empty string, applies nothing and only closes
					// the popup.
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

					fragment.progressPopup.dismiss();
				}
				break;
			}
		}

	}
}
