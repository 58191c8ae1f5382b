package com.dormelin.ring.ui;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

class RecordingSetNotificationListener implements DialogInterface.OnClickListener{
	final RecordingUI recordingUi;
	final Uri uri;
	
	RecordingSetNotificationListener(final RecordingUI recordingUi, final Uri uri){
		this.recordingUi = recordingUi;
		this.uri = uri;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Sets the default notification sound, not the phone ringtone.
		// Writing this system setting requires permission.
		RingtoneManager.setActualDefaultRingtoneUri(recordingUi,
				RingtoneManager.TYPE_NOTIFICATION, uri);
	}
	
}
