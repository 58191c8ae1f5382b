/*
 * Click listener that only cancels its CancelDialog and leaves the editor running, unlike
 * CancelAndFinishClick, which also finishes it.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class CancelDialogClick implements View.OnClickListener {
	CancelDialogClick(EditRingUI ui, CancelDialog dialog) {
		this.owner = ui;
		this.dialog = dialog;
	}

	private final CancelDialog dialog;
	private final EditRingUI owner;

	@Override
	public void onClick(View view) {
		this.dialog.cancelDialog();
	}
}
