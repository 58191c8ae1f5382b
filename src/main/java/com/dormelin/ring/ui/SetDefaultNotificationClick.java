/*
 * Dialog button listener that makes the given URI the system default notification sound, the
 * notification counterpart of DefaultRingtoneHandler's make-default action.
 */
package com.dormelin.ring.ui;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

class SetDefaultNotificationClick implements DialogInterface.OnClickListener {
	private final Uri uri;
	private final EditRingUI owner;

	SetDefaultNotificationClick(EditRingUI ui, Uri uri) {
		this.owner = ui;
		this.uri = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RingtoneManager.setActualDefaultRingtoneUri(owner,
				RingtoneManager.TYPE_NOTIFICATION, uri);
	}
}
