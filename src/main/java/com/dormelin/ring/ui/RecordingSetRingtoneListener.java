package com.dormelin.ring.ui;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

class RecordingSetRingtoneListener implements DialogInterface.OnClickListener{
	final RecordingUI recordingUi;
	final Uri uri;
	
	RecordingSetRingtoneListener(final RecordingUI recordingUi, final Uri uri){
		this.recordingUi = recordingUi;
		this.uri = uri;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Sets the default notification sound, not the phone ringtone, despite the class name.
		// Writing this system setting requires permission.
		RingtoneManager.setActualDefaultRingtoneUri(recordingUi,
				RingtoneManager.TYPE_NOTIFICATION, uri);
	}
	
}
