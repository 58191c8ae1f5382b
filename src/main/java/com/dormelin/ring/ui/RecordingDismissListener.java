/*
 * Only dismisses the cancel dialog. recordingUi is held but unused here, so the recording state
 * and the activity stay unchanged.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class RecordingDismissListener implements android.view.View.OnClickListener {
	RecordingDismissListener(RecordingUI recordingUI, CancelDialog cancelDialog) {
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
