/*
 * Drives one download for the album screen on the handler's thread. Code 0 records the URL and
 * file name and calls showdialog, code 2 starts the download, code 1 tracks progress and applies
 * the file when full, and code -1 reports failure. The type stored before code 2 decides what
 * happens at completion. A non-null downloader marks a download as busy.
 */
package com.dormelin.ring.ui;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;

class SingleDownloadHandler extends Handler {
	SingleDownloadHandler(SingleZhuanji singleZhuanji) {
		this.singleZhuanji = singleZhuanji;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// While a download runs its ring and type stay, as its completion applies them.
			if (singleZhuanji.downloader != null) {
				Toast.makeText(singleZhuanji.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
				break;
			}
			singleZhuanji.url = msg.getData().getString("url");
			singleZhuanji.name = msg.getData().getString("name") + singleZhuanji.url.substring(singleZhuanji.url.lastIndexOf("."));
			singleZhuanji.showdialog(singleZhuanji.url);
			break;
		case 1:
			singleZhuanji.progressBar.setProgress(msg.getData().getInt("size"));
			// The percent is progress over max, truncated. For example, size 150 of max 200 gives
			// 0.75, shown as 75%.
			float res = (float) singleZhuanji.progressBar.getProgress() / (float) singleZhuanji.progressBar.getMax();
			int progress = (int) (res * 100);
			singleZhuanji.resultView.setText("正在下载:  "+progress + "%");
			// Reaching max marks completion. The bar and text reset to 0 and the download slot is
			// freed; then the file under StorageUtil.getFilePath() is applied according to type.
			if (singleZhuanji.progressBar.getProgress() == singleZhuanji.progressBar.getMax()) {
				singleZhuanji.progressBar.setProgress(0);
				singleZhuanji.resultView.setText("正在下载:  "+ 0 + "%");
				singleZhuanji.downloader = null;
				singleZhuanji.downloading = false;
				if (singleZhuanji.type.equals("laidian")) {
					RingtoneSetter.setRingtone(StorageUtil.getFilePath() + singleZhuanji.name, singleZhuanji.mcontext);
				} else if (singleZhuanji.type.equals("naoling")) {
					RingtoneSetter.setAlarm(StorageUtil.getFilePath() + singleZhuanji.name, singleZhuanji.mcontext);
				} else if (singleZhuanji.type.equals("duanxin")) {
					RingtoneSetter.setNotification(StorageUtil.getFilePath() + singleZhuanji.name, singleZhuanji.mcontext);
				} else if (singleZhuanji.type.equals("vip")) {
					// For "vip", the file path goes to ContactsActivity with type "1" instead of
					// passing through RingtoneSetter.
					Intent intent = new Intent(singleZhuanji.mcontext, ContactsActivity.class);
					intent.putExtra("path", StorageUtil.getFilePath() + singleZhuanji.name);
					intent.putExtra("type", "1");
					singleZhuanji.mcontext.startActivity(intent);
				}
				singleZhuanji.popupWindow.dismiss();
			}
			break;
		case -1:
			// A failed download frees the slot as completion does, so the next pick can start.
			singleZhuanji.downloader = null;
			singleZhuanji.downloading = false;
			singleZhuanji.popupWindow.dismiss();
			Toast.makeText(singleZhuanji.mcontext, R.string.error, Toast.LENGTH_LONG).show();
			break;
		case 2:

			String sdcardState = Environment.getExternalStorageState();
			// Downloads start only while external storage is mounted. The popup is shown first,
			// even when a running download blocks the new one.
			if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				singleZhuanji.popupWindow.showAtLocation(singleZhuanji.listView, Gravity.CENTER, 0, 0);
				if (singleZhuanji.downloader == null)
					singleZhuanji.startDownload(singleZhuanji.url, new File(StorageUtil.getFilePath()));
				else
					Toast.makeText(singleZhuanji.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
				break;
			} else {
				Toast.makeText(singleZhuanji.mcontext, R.string.sdcarderror, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	final SingleZhuanji singleZhuanji;
}
