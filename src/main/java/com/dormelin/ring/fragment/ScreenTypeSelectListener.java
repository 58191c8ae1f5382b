/*
 * Maps a row of the ring type dialog to a type string on the fragment, positions 0 to 3 giving
 * laidian, naoling, duanxin and vip, then posts message 2 to start the download and closes the
 * dialog. The type is written before the message is sent, so the completion step reads the chosen
 * type; any other position does nothing.
 */
package com.dormelin.ring.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class ScreenTypeSelectListener implements AdapterView.OnItemClickListener {

	final ScreenFragment screen;
	final CommonDialog dialog;

	ScreenTypeSelectListener(ScreenFragment screen, CommonDialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

		switch (position) {
		case 0: {
			Message msg = new Message();
			msg.what = 2;
			screen.type = "laidian";
			screen.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		}
		case 1: {
			Message msg = new Message();
			msg.what = 2;
			screen.type = "naoling";
			screen.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		}
		case 2: {
			Message msg = new Message();
			msg.what = 2;
			screen.type = "duanxin";
			screen.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		}
		case 3: {
			Message msg = new Message();
			msg.what = 2;
			screen.type = "vip";
			screen.handler.sendMessage(msg);
			dialog.dismiss();
			break;
		}
		}
	}

}
