/*
 * Carries the fragment's pick, download and apply steps on message codes: 0 stores a picked ring
 * and opens the type dialog, 2 shows the progress popup and starts the download, 1 updates
 * progress and applies the file once the maximum is reached, and -1 handles a failed download. All
 * state lives in ScreenFragment fields, where a non-null screen.downloader marks a download in
 * progress.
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
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;

class ScreenMessageHandler extends Handler {

	final ScreenFragment screen;

	ScreenMessageHandler(ScreenFragment screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1: // 下载失败
			// A failed download frees the slot as completion does, so the next pick can start.
			screen.downloader = null;
			screen.downloading = false;
			screen.popupWindow.dismiss();
			Toast.makeText(screen.mcontext, R.string.error, Toast.LENGTH_LONG)
					.show();
			break;
		case 0: { // 选中铃声，弹出设置框
			// While a download runs its ring and type stay, as its completion applies them.
			if (screen.downloader != null) {
				Toast.makeText(screen.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
				break;
			}
			screen.url = msg.getData().getString("url");
			// The extension is taken from the last dot in the URL, so name "Rain" with a URL
			// ending "a.mp3" gives "Rain.mp3".
			screen.name = msg.getData().getString("name")
					+ screen.url.substring(screen.url.lastIndexOf("."));
			Logger.e("name====" + screen.name);
			screen.showdialog(screen.url);
			break;
		}
		case 1: // 更新进度
			screen.progressBar.setProgress(msg.getData().getInt("size"));
			// The percentage is truncated, so progress 512 of a maximum of 2048 gives 0.25 and
			// shows 25%.
			float num = (float) screen.progressBar.getProgress()
					/ (float) screen.progressBar.getMax();
			int result = (int) (num * 100); // 算出百分比显示
			screen.resultView.setText("正在下载：" + result + "%");
			// Completion is detected only when progress equals the maximum exactly; the bar is
			// then reset for the next download.
			if (screen.progressBar.getProgress() == screen.progressBar.getMax()) { // 下载完成

				screen.progressBar.setProgress(0);
				screen.resultView.setText("正在下载：" + 0 + "%");
				screen.downloader = null;
				screen.downloading = false;
				// The type that ScreenTypeSelectListener set picks the setter, and vip instead
				// opens ContactsActivity with the file path and type "1".
				if (screen.type.equals("laidian")) {
					 RingtoneSetter.setRingtone(StorageUtil.getFilePath() + screen.name,
							 screen.mcontext); // 保存地址  是属于哪种类型的  
				} else if (screen.type.equals("naoling")) {
					RingtoneSetter.setAlarm(StorageUtil.getFilePath() + screen.name,
							screen.mcontext);
				} else if (screen.type.equals("duanxin")) {
					RingtoneSetter
							.setNotification(StorageUtil.getFilePath() + screen.name,
									screen.mcontext);
				} else if (screen.type.equals("vip")) {
					Intent intent = new Intent(screen.mcontext,
							ContactsActivity.class);
					intent.putExtra("path", StorageUtil.getFilePath() + screen.name);
					intent.putExtra("type", "1");
					screen.mcontext.startActivity(intent);
				}

				screen.popupWindow.dismiss();
			}
			break;
		case 2: // 下载并设置铃声
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The popup is shown before the busy check, so it also appears when another
				// download is already running.
				screen.popupWindow.showAtLocation(screen.listView, Gravity.CENTER, 0, 0);
				if (screen.downloader != null) {
					Toast.makeText(screen.mcontext, "您有一项任务正在下载",
							Toast.LENGTH_LONG).show();
				} else {
					screen.startDownload(screen.url, new File(StorageUtil.getFilePath()));
				}
			} else {
				Toast.makeText(screen.mcontext, R.string.sdcarderror,
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
