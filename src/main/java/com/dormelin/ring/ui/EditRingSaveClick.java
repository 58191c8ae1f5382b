/*
 * Click listener that opens the editor's save dialog through showSaveDialog.
 */
package com.dormelin.ring.ui;

import android.view.View;

class EditRingSaveClick implements View.OnClickListener {
	EditRingSaveClick(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	public void onClick(View v) {
		owner.showSaveDialog();
	}
}
