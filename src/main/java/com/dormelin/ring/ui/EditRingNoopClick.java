/*
 * Dialog button listener that does nothing, so the error dialog just closes and the editor stays
 * open.
 */
package com.dormelin.ring.ui;

import android.content.DialogInterface;

class EditRingNoopClick implements DialogInterface.OnClickListener {
	EditRingNoopClick(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
