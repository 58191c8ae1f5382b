/*
 * Reacts to two message codes for the contacts screen on the handler's thread. Code 1 refreshes
 * the contact list and moves focus, and code 2 opens the ring picker for one contact.
 */
package com.dormelin.ring.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dormelin.ring.util.Logger;

class ContactsMessageHandler extends Handler {
	ContactsMessageHandler(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
		case 1:
			Logger.e("posi:::"+contactsActivity.posi);
			// The adapter gets the current linkmen and posi before notifyDataSetChanged, so the
			// redraw uses the new values.
			contactsActivity.contactAdapter.setlist(contactsActivity.linkmen,contactsActivity.posi);
			contactsActivity.contactAdapter.notifyDataSetChanged();
			contactsActivity.searchBox.setFocusable(true);
			contactsActivity.searchBox.setFocusableInTouchMode(true);
			contactsActivity.searchBox.requestFocus();
			contactsActivity.sideBar.setFocusable(true);
			contactsActivity.sideBar.setFocusableInTouchMode(true);
			// The side bar asks for focus after the search box, so when both accept it the side
			// bar ends up holding it.
			contactsActivity.sideBar.requestFocus();
			break;
		case 2:
			String lookupKey = msg.getData().getString("id");
			String name = msg.getData().getString("name");
			Intent intent = new Intent(contactsActivity,ChangeRingActivity.class);
			// The bundle's id (a lookup key) and name are passed on under the same keys, along
			// with type 4. The result returns to the contacts activity under request code 0.
			intent.putExtra("type", 4);
			intent.putExtra("id", lookupKey);
			intent.putExtra("name", name);
			contactsActivity.startActivityForResult(intent, 0);
			break;
		}
	}

	final ContactsActivity contactsActivity;
}
