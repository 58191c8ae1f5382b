/*
 * Dismisses the cancel dialog and nothing more. The recording file, osc, hasRecording and the
 * activity are all left untouched.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class RecordingDiscardCancelListener implements android.view.View.OnClickListener {
	RecordingDiscardCancelListener(RecordingUI recordingUI, CancelDialog cancelDialog) {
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
