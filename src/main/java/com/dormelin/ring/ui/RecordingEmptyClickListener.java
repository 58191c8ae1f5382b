/*
 * Dialog button listener with an empty body, so pressing a button bound to it changes no state on
 * the recording screen.
 */
package com.dormelin.ring.ui;

import android.content.DialogInterface;

class RecordingEmptyClickListener implements DialogInterface.OnClickListener{
	final RecordingUI recordingUi;
	
	RecordingEmptyClickListener(final RecordingUI recordingUi){
		this.recordingUi = recordingUi;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		//empty
	}
	
}
