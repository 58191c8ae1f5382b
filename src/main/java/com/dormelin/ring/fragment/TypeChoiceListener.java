/*
 * Turns a tap in the ring-type dialog into a download start for CollectsFragment. Positions 0 to 3
 * each store one of four type strings in fragment.type, send message 2 to the fragment's handler
 * and dismiss the dialog. Any other position does nothing and leaves the dialog open.
 */
package com.dormelin.ring.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class TypeChoiceListener implements AdapterView.OnItemClickListener {
	final CollectsFragment fragment;
	final CommonDialog dialog;

	TypeChoiceListener(CollectsFragment fragment, CommonDialog dialog) {
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (position) {

			case 0: {

				Message msg = new Message();
				msg.what = 2;
				
				// type is set before the message is sent, so CollectsDownloadHandler's start step,
				// which runs later on the handler's looper, and the later completion step both see
				// this choice.
				fragment.type = "laidian";
				fragment.handler.sendMessage(msg);

				dialog.dismiss();

				break;
			}

			case 1: {

				Message msg = new Message();
				msg.what = 2;

				fragment.type = "naoling";
				fragment.handler.sendMessage(msg);
				dialog.dismiss();

				break;
			}

			case 2: {

				Message msg = new Message();
				msg.what = 2;

				fragment.type = "duanxin";
				fragment.handler.sendMessage(msg);
				dialog.dismiss();

				break;
			}

			case 3: {

				Message msg = new Message();
				msg.what = 2;

				fragment.type = "vip";
				fragment.handler.sendMessage(msg);
				dialog.dismiss();

				break;
			}

		}

	}
}
