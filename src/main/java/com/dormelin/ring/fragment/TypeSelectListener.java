/*
 * Turns a pick in the ringtone-type dialog into a download request. Rows 0 to 3 each store a type
 * string on the fragment and post a what-2 message to its handler, which starts the download.
 */
package com.dormelin.ring.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.widget.CommonDialog;

class TypeSelectListener implements AdapterView.OnItemClickListener
{
    final TagRingFragment outer;
    final CommonDialog dialog;

    TypeSelectListener(TagRingFragment tagringFragment, CommonDialog commondialog)
    {
        outer = tagringFragment;
        dialog = commondialog;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Message m;
		// The type is set before the message goes out, and the handler reads it when the download
		// finishes. Other positions do nothing and leave the dialog open.
		switch(position){
		case 0:
			m = new Message();
			m.what = 2;
			outer.type = "laidian";
			outer.handler.sendMessage(m);
			dialog.dismiss();
			break;
		case 1:
			m = new Message();
			m.what = 2;
			outer.type = "naoling";
			outer.handler.sendMessage(m);
			dialog.dismiss();
			break;
		case 2:
			m = new Message();
			m.what = 2;
			outer.type = "duanxin";
			outer.handler.sendMessage(m);
			dialog.dismiss();
			break;
		case 3:
			m = new Message();
			m.what = 2;
			outer.type = "vip";
			outer.handler.sendMessage(m);
			dialog.dismiss();
			break;
		default:
			break;
		}		
	}
}
