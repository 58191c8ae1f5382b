/*
 * Runnable that toggles the soft keyboard through the editor's input method service; because it
 * toggles, it hides the keyboard if the keyboard is already showing.
 */
package com.dormelin.ring.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
	ShowKeyboardTask(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) owner
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
