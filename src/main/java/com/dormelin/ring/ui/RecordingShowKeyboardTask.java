/*
 * Runnable that toggles the soft keyboard through the input method service, so a hidden keyboard
 * opens and a visible one closes.
 */
package com.dormelin.ring.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class RecordingShowKeyboardTask implements Runnable{
	final RecordingUI recordingUi;
	
	RecordingShowKeyboardTask(final RecordingUI recordingUi){
		this.recordingUi = recordingUi;
	}

	@Override
	public void run() {
		final InputMethodManager imm = (InputMethodManager) recordingUi
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
