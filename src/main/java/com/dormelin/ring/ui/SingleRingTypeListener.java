/*
 * Turns a row of the album screen's ring-type dialog into a type string and stores it. It then
 * posts code 2 to the screen's handler and dismisses the dialog.
 */
package com.dormelin.ring.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class SingleRingTypeListener implements android.widget.AdapterView.OnItemClickListener {
	SingleRingTypeListener(SingleZhuanji singleZhuanji, CommonDialog commonDialog) {
		this.singleZhuanji = singleZhuanji;
		this.dialog = commonDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message msg;
		switch (position) {
		case 0:
			msg = new Message();
			msg.what = 2;
			// The type is stored before sending, so it is in place when the message is handled.
			// Rows past the fourth match no case, send nothing and leave the dialog open.
			singleZhuanji.type = "laidian";
			singleZhuanji.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		case 1:
			msg = new Message();
			msg.what = 2;
			singleZhuanji.type = "naoling";
			singleZhuanji.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		case 2:
			msg = new Message();
			msg.what = 2;
			singleZhuanji.type = "duanxin";
			singleZhuanji.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		case 3:
			msg = new Message();
			msg.what = 2;
			singleZhuanji.type = "vip";
			singleZhuanji.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		}
	}

	final SingleZhuanji singleZhuanji;
	final CommonDialog dialog;
}
