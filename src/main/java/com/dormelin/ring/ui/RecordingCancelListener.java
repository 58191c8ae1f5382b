/*
 * Click handler for the cancel dialog whose only action is dismissing that dialog. It changes no
 * state on the recording screen.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class RecordingCancelListener implements View.OnClickListener{
	final RecordingUI recordingUi;
	final CancelDialog dialog;
	RecordingCancelListener(final RecordingUI recordingUi, final CancelDialog dialog){
		this.recordingUi = recordingUi;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
	
}
