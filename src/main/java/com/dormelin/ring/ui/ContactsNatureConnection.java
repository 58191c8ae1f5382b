/*
 * Connects the contacts screen to the nature service. On connect it stores the binder on the
 * activity, hands it to the contact adapter and stops any playback still running. A disconnect
 * only logs, so the stored binder keeps its last value.
 */
package com.dormelin.ring.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class ContactsNatureConnection implements ServiceConnection {
	ContactsNatureConnection(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		contactsActivity.natureBinder = (NatureService.NatureBinder) service;
		contactsActivity.contactAdapter.setNature(contactsActivity.natureBinder);
		// Casting a null service gives null, which this check covers before isPlaying is called.
		if (contactsActivity.natureBinder != null && contactsActivity.natureBinder.isPlaying()) {
			contactsActivity.natureBinder.stopPlayback();
		}
	}

	final ContactsActivity contactsActivity;
}
