/*
 * Handler that acts on the ring-type choice carried in a message's arg1. Only the make-default
 * button id is handled: it sets the stored uri as the default phone ringtone and shows a short
 * success toast. Every other arg1 is ignored.
 */
package com.dormelin.ring.ui;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dormelin.ring.R;

class RecordingSetRingtoneHandler extends Handler{
	final RecordingUI recordingUi;
	final Uri uri;
	
	RecordingSetRingtoneHandler(final RecordingUI recordingUi, final Uri uri){
		this.recordingUi = recordingUi;
		this.uri = uri;
	}

	@Override
	public void handleMessage(final Message response) {
        switch (response.arg1) {  
            case R.id.button_make_default:  
                RingtoneManager.setActualDefaultRingtoneUri(recordingUi, RingtoneManager.TYPE_RINGTONE, uri);  
                Toast.makeText(recordingUi, R.string.default_ringtone_success_message,  
                        Toast.LENGTH_SHORT)  
                        .show();  
                break;  
        }  
    }  
	
}
