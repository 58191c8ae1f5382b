/*
 * Maps the first four rows of the ring-type dialog to a type string and stores it on the search
 * screen. It then posts code 2 to the screen's handler and closes the dialog.
 */
package com.dormelin.ring.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class SearchRingTypeListener implements android.widget.AdapterView.OnItemClickListener {
	SearchRingTypeListener(SearchUI searchUI, CommonDialog commonDialog) {
		this.searchUi = searchUI;
		this.dialog = commonDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message msg;
		switch (position) {
		case 0:
			msg = new Message();
			msg.what = 2;
			// The type is stored before the message is sent, so it is in place when code 2 is
			// handled. Rows past the fourth match no case, send nothing and leave the dialog open.
			searchUi.type = "laidian";
			searchUi.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		case 1:
			msg = new Message();
			msg.what = 2;
			searchUi.type = "naoling";
			searchUi.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		case 2:
			msg = new Message();
			msg.what = 2;
			searchUi.type = "duanxin";
			searchUi.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		case 3:
			msg = new Message();
			msg.what = 2;
			searchUi.type = "vip";
			searchUi.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		}
	}

	final SearchUI searchUi;
	final CommonDialog dialog;
}
