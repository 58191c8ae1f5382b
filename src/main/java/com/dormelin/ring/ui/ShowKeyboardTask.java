package com.dormelin.ring.ui;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
	ShowKeyboardTask(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	@Override
	public void run() {
		// "input_method" is the input method service name.
		InputMethodManager imm = (InputMethodManager) owner
				.getSystemService("input_method");
		// Toggles, so an already shown keyboard gets hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
