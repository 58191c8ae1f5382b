package com.dormelin.ring.ui;

import android.view.View;

/**
 * Save button: opens the save dialog instead of saving directly.
 */
class EditRingButtonClick implements View.OnClickListener {
	EditRingButtonClick(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	public void onClick(View arg0) {
		owner.showSaveDialog();
	}
}
