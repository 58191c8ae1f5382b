/*
 * Discards the take and exits. It deletes mFile and stops osc only when each is present, dismisses
 * the dialog, clears hasRecording, then finishes the activity.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class RecordingDiscardListener implements android.view.View.OnClickListener {
	RecordingDiscardListener(RecordingUI recordingUI, CancelDialog cancelDialog) {
		this.recordingUi = recordingUI;
		this.cancelDialog = cancelDialog;
	}

	@Override
	public void onClick(View view) {
		if (recordingUi.mFile != null)
			recordingUi.mFile.delete();
		if (recordingUi.osc != null)
			recordingUi.osc.Stop();
		// The dialog is dismissed before finish, so its window is not left on a finishing
		// activity.
		cancelDialog.dismiss();
		recordingUi.hasRecording = false;
		recordingUi.finish();
	}

	final RecordingUI recordingUi;
	final CancelDialog cancelDialog;
}
