/*
 * Save button of the ring-name dialog. A non-blank trimmed name renames the recording to that name
 * plus ".wav" in the storage folder, cancels the dialog, records the saved work, clears
 * hasRecording and inserts the file as a ringtone. A blank name only shows a toast.
 */
package com.dormelin.ring.ui;

import android.view.View;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.ring.widget.SaveRingDialog;

import java.io.File;

class RecordingSaveClickListener implements View.OnClickListener{
	final RecordingUI recordingUi;
	final SaveRingDialog dialog;
	
	RecordingSaveClickListener(final RecordingUI recordingUi, final SaveRingDialog dialog){
		this.recordingUi = recordingUi;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		// Because the text is trimmed, a name made only of spaces counts as empty. For example, "
		// song " becomes "song" and then "song.wav".
		final String ringName = dialog.getInputView().getText().toString().trim();
		if ((ringName != null) && (!ringName.equals(""))) {
			final String targetPath = StorageUtil.renameFile(recordingUi.  mFile.getName(), ringName + ".wav", StorageUtil.getFilePath());
			dialog.cancelDialog();  
			recordingUi.saveWorks(ringName + ".wav", targetPath);  
			recordingUi.hasRecording = false;   
			
			final File file = new File(targetPath);
			recordingUi.insertRingtone(ringName, targetPath, file, 0);
		} else {
			Toast.makeText(recordingUi, recordingUi.getResources().getString(R.string.input_name_toast), Toast.LENGTH_LONG).show();
		}
	}
	
}
