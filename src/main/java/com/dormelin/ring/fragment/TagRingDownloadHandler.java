/*
 * Runs the fragment's download flow on the handler's thread, keyed on message.what: 0 records the
 * chosen ring and opens the type dialog, 2 starts the download, 1 reports progress and, at the
 * end, applies the file by type, and -1 reports failure. The cases share the fragment's url, name,
 * downloader and downloading fields, which later cases read.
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

class TagRingDownloadHandler extends Handler {

	final TagRingFragment outer;

	TagRingDownloadHandler(TagRingFragment tagringFragment) {
		outer = tagringFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1:
			// A failed download frees the slot as completion does, so the next pick can start.
			outer.downloader = null;
			outer.downloading = false;
			outer.popupWindow.dismiss();
			Toast.makeText(outer.mcontext, R.string.error, Toast.LENGTH_LONG)
					.show();
			break;
		case 1:
			// 更新进度
			outer.progressBar.setProgress(msg.getData().getInt("size"));
			float fraction = (float) outer.progressBar.getProgress()
					/ outer.progressBar.getMax();
			int result = (int) (fraction * 100);
			outer.resultView.setText("正在下载:  " + result + "%");
			// Completion is seen only when progress equals the max taken from the file size. The
			// bar is reset and the slot is released before the file is applied.
			if (outer.progressBar.getProgress() == outer.progressBar.getMax()) {
				// 下载完成
				outer.progressBar.setProgress(0);
				outer.resultView.setText("正在下载:  " + "0" + "%");
				outer.downloader = null;
				outer.downloading = false;
				if (outer.type.equals("laidian")) {
					RingtoneSetter.setRingtone(StorageUtil.getFilePath()
							+ outer.name, outer.mcontext);
				} else if (outer.type.equals("naoling")) {
					RingtoneSetter.setAlarm(StorageUtil.getFilePath()
							+ outer.name, outer.mcontext);
				} else if (outer.type.equals("duanxin")) {
					RingtoneSetter.setNotification(StorageUtil.getFilePath()
							+ outer.name, outer.mcontext);
				} else if (outer.type.equals("vip")) {
					Intent intentContact = new Intent(outer.mcontext,
							ContactsActivity.class);
					intentContact
							.putExtra("path", StorageUtil.getFilePath()
									+ outer.name);
					intentContact.putExtra("type", "1");
					outer.mcontext.startActivity(intentContact);
				}
				outer.popupWindow.dismiss();
			}
			break;
		case 0:
			outer.url = msg.getData().getString("url");
			// The extension is cut from the last dot in the URL, so name "Rain" with a url ending
			// "/a/b.mp3" gives "Rain.mp3".
			outer.name = msg.getData().getString("name")
					+ outer.url.substring(outer.url.lastIndexOf("."));
			Logger.e("name====" + outer.name);
			outer.showdialog(outer.url);
			break;
		case 2:
			// 设置的下载
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				outer.popupWindow
						.showAtLocation(outer.listView, Gravity.CENTER, 0, 0);
				// Only one download runs at a time: while a downloader exists, the request is
				// refused with a toast.
				if (outer.downloader != null) {
					Toast.makeText(outer.mcontext, "您有一项一项下载任务",
							Toast.LENGTH_LONG).show();
					return;
				}
				outer.startDownload(outer.url,
						new File(StorageUtil.getFilePath()));
			} else {
				Toast.makeText(outer.mcontext, R.string.sdcarderror,
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

}
