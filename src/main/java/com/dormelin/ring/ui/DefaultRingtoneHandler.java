/*
 * Handler that acts on a saved ringtone URI according to the button id in the message's arg1: it
 * makes the URI the default ringtone and shows a success toast, or it hands the URI to the
 * editor's contact chooser; any other id does nothing.
 */
package com.dormelin.ring.ui;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dormelin.ring.R;

class DefaultRingtoneHandler extends Handler {
	DefaultRingtoneHandler(EditRingUI ui, Uri uri) {
		this.owner = ui;
		this.uri = uri;
	}

	private final EditRingUI owner;
	private final Uri uri;

	@Override
	public void handleMessage(Message response) {
		int actionId = response.arg1;
		switch (actionId) {
		case R.id.button_make_default:
			RingtoneManager.setActualDefaultRingtoneUri(owner,
					RingtoneManager.TYPE_RINGTONE, uri);
			Toast.makeText(owner, R.string.default_ringtone_success_message,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.button_choose_contact:
			owner.chooseContactForRingtone(uri);
			break;

		default:
			break;

		}
	}
}
