/*
 * Starts the recording over. It deletes the previous file, dismisses the dialog, clears
 * hasRecording, stops audition, then begins a new recording.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class RecordingResetListener implements android.view.View.OnClickListener {
	RecordingResetListener(RecordingUI recordingUI, CancelDialog cancelDialog) {
		this.recordingUi = recordingUI;
		this.cancelDialog = cancelDialog;
	}

	@Override
	public void onClick(View view) {
		recordingUi.mFile.delete();
		cancelDialog.dismiss();
		recordingUi.hasRecording = false;
		// Audition is stopped before beginRecording, so the old take is no longer playing when the
		// new one starts.
		recordingUi.stopAudition();
		recordingUi.beginRecording();
	}

	final RecordingUI recordingUi;
	final CancelDialog cancelDialog;
}
