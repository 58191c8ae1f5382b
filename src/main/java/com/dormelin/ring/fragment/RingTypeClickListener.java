/*
 * Turns a click in the ring-type dialog into NewestFragment's type and a message 2 that starts the
 * download, then closes the dialog.
 */
package com.dormelin.ring.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class RingTypeClickListener implements AdapterView.OnItemClickListener {

	final NewestFragment fragment;
	private final CommonDialog dialog;

	RingTypeClickListener(NewestFragment newestFragment, CommonDialog commonDialog) {
		fragment = newestFragment;
		dialog = commonDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 3 select laidian, naoling, duanxin and vip, which DownloadHandler applies
		// as ringtone, alarm, notification or contact ring; any other position does nothing and
		// leaves the dialog open.
		switch (position) {
		case 0:
			Message message1 = new Message();
			message1.what = 2;
			// type is set before sending, because DownloadHandler reads it when the download
			// completes.
			fragment.type = "laidian";
			fragment.handler.sendMessage(message1);
			dialog.dismiss();
			break;
		case 1:
			Message message2 = new Message();
			message2.what = 2;
			fragment.type = "naoling";
			fragment.handler.sendMessage(message2);
			dialog.dismiss();
			break;
		case 2:
			Message message3 = new Message();
			message3.what = 2;
			fragment.type = "duanxin";
			fragment.handler.sendMessage(message3);
			dialog.dismiss();
			break;
		case 3:
			Message message4 = new Message();
			message4.what = 2;
			fragment.type = "vip";
			fragment.handler.sendMessage(message4);
			dialog.dismiss();
			break;
		}
	}

}
