/*
 * Only closes the recording screen's cancel dialog. The recording, its file and the activity are
 * left as they are.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class RecordingCloseListener implements android.view.View.OnClickListener {
	RecordingCloseListener(RecordingUI recordingUI, CancelDialog cancelDialog) {
		this.recordingUi = recordingUI;
		this.cancelDialog = cancelDialog;
	}

	@Override
	public void onClick(View view) {
		cancelDialog.dismiss();

	}

	final RecordingUI recordingUi;
	final CancelDialog cancelDialog;
}
