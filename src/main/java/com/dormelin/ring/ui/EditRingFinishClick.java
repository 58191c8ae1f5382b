/*
 * Dialog button listener that finishes the editor; EditRingLoadThread attaches it to load errors
 * so that closing the error closes the screen.
 */
package com.dormelin.ring.ui;

import android.content.DialogInterface;

class EditRingFinishClick implements DialogInterface.OnClickListener {
	EditRingFinishClick(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
