/*
 * Deletes the recorded file, dismisses the dialog, clears hasRecording and finishes the recording
 * screen. Unlike the discard listeners, it does not stop osc.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class RecordingDeleteListener implements android.view.View.OnClickListener {
	RecordingDeleteListener(RecordingUI recordingUI, CancelDialog cancelDialog) {
		this.recordingUi = recordingUI;
		this.cancelDialog = cancelDialog;
	}

	@Override
	public void onClick(View view) {
		recordingUi.mFile.delete();
		cancelDialog.dismiss();
		recordingUi.hasRecording = false;
		recordingUi.finish();
	}

	final RecordingUI recordingUi;
	final CancelDialog cancelDialog;
}
