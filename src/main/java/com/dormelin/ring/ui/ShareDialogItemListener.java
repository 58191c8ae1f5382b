/*
 * Handles a pick in the after-save dialog list by position. Position 0 sets the saved file as the
 * phone ringtone, 1 as the alarm and 2 as the notification sound. Position 3 opens the contacts
 * screen with type "1" and the file path. Each handled pick dismisses the dialog, while any other
 * position does nothing and leaves it open.
 */
package com.dormelin.ring.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.widget.CommonDialog;

class ShareDialogItemListener implements AdapterView.OnItemClickListener{
	final AfterSaveRingUi owner;
	final String songPath;
	final CommonDialog dialog;
	
	ShareDialogItemListener(final AfterSaveRingUi owner, final String songPath, final CommonDialog dialog){
		this.owner = owner;
		this.songPath = songPath;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		switch(position){
			case 0:
				RingtoneSetter.setRingtone(songPath, owner);
				dialog.dismiss();
				break;
			case 1:
				RingtoneSetter.setAlarm(songPath, owner);
				dialog.dismiss();
				break;
			case 2:
				RingtoneSetter.setNotification(songPath, owner);
				dialog.dismiss();
				break;
			case 3:
				final Intent myintent = new Intent(owner, ContactsActivity.class);
				myintent.putExtra("type", "1");
				myintent.putExtra("path", songPath);
				owner.startActivity(myintent);
				dialog.dismiss();
				break;
		}
	}
}
