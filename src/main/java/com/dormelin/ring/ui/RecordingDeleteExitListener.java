/*
 * Discards a recording and leaves the screen. It deletes the file and stops osc when each exists,
 * dismisses the dialog, then finishes; hasRecording is left unchanged.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class RecordingDeleteExitListener implements android.view.View.OnClickListener {
	RecordingDeleteExitListener(RecordingUI recordingUI, CancelDialog cancelDialog) {
		this.recordingUi = recordingUI;
		this.cancelDialog = cancelDialog;
	}

	@Override
	public void onClick(View view) {
		if (recordingUi.mFile != null)
			recordingUi.mFile.delete();
		if (recordingUi.osc != null)
			recordingUi.osc.Stop();
		cancelDialog.dismiss();
		recordingUi.finish();
	}

	final RecordingUI recordingUi;
	final CancelDialog cancelDialog;
}
