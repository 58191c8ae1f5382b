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

/**
 * Runs on the main thread. what 0 stores the URL and name and shows the dialog (while a download
 * runs it only toasts); 1 reports progress; 2 starts the download; -1 shows an error.
 */
class SearchDownloadHandler extends Handler {
	SearchDownloadHandler(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// While a download runs its ring and type stay, as its completion applies them.
			if (searchUi.fileDownloader != null) {
				Toast.makeText(searchUi.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
				break;
			}
			searchUi.url = msg.getData().getString("url");
			// The URL's extension is added to the name: the file is saved and later set under it.
			searchUi.name = msg.getData().getString("name") + searchUi.url.substring(searchUi.url.lastIndexOf("."));
			searchUi.showdialog(searchUi.url);
			break;
		case 1:
			searchUi.progressBar.setProgress(msg.getData().getInt("size"));
			// Percent from the bar position, e.g. 512 of 2048 gives 25%; the int cast truncates,
			// so 99.9% shows 99.
			float res = (float) searchUi.progressBar.getProgress() / (float) searchUi.progressBar.getMax();
			int progress = (int) (res * 100);
			searchUi.resultView.setText("正在下载:" + progress + "%");
			// Progress reaching max marks completion. The bar is reset and the download slot
			// freed, then the file is applied according to type.
			if (searchUi.progressBar.getProgress() == searchUi.progressBar.getMax()) {
				searchUi.progressBar.setProgress(0);
				searchUi.resultView.setText("正在下载:" + 0 + "%");
				searchUi.fileDownloader = null;
				searchUi.downloading = false;
				if (searchUi.type.equals("laidian")) {
					RingtoneSetter.setRingtone(StorageUtil.getFilePath() + searchUi.name, searchUi.mcontext);
				} else if (searchUi.type.equals("naoling")) {
					RingtoneSetter.setAlarm(StorageUtil.getFilePath() + searchUi.name, searchUi.mcontext);
				} else if (searchUi.type.equals("duanxin")) {
					RingtoneSetter.setNotification(StorageUtil.getFilePath() + searchUi.name, searchUi.mcontext);
				} else if (searchUi.type.equals("vip")) {
					Intent intent = new Intent(searchUi.mcontext, ContactsActivity.class);
					intent.putExtra("path", StorageUtil.getFilePath() + searchUi.name);
					intent.putExtra("type", "1");
					searchUi.mcontext.startActivity(intent);
				}
				searchUi.popupWindow.dismiss();
			}
			break;
		case -1:
			Toast.makeText(searchUi.mcontext, R.string.error, Toast.LENGTH_LONG).show();
			break;
		case 2:

			String sdcardState = Environment.getExternalStorageState();
			if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				searchUi.popupWindow.showAtLocation(searchUi.resultListView, Gravity.CENTER, 0, 0);
				Environment.getExternalStorageDirectory();
				// Only one download at a time: a non-null fileDownloader means one is still
				// running.
				if (searchUi.fileDownloader == null)
					searchUi.startDownload(searchUi.url, new File(StorageUtil.getFilePath()), searchUi.name);
				else
					Toast.makeText(searchUi.mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
				break;
			} else {
				Toast.makeText(searchUi.mcontext, R.string.sdcarderror, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	final SearchUI searchUi;
}
