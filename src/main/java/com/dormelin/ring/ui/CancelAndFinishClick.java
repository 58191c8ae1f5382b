/*
 * Click listener that closes the editor: it finishes the owning EditRingUI, then cancels the
 * CancelDialog it was built with.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.CancelDialog;

class CancelAndFinishClick implements View.OnClickListener {
	CancelAndFinishClick(EditRingUI ui, CancelDialog dialog) {
		this.owner = ui;
		this.dialog = dialog;
	}

	private final CancelDialog dialog;
	private final EditRingUI owner;

	@Override
	public void onClick(View view) {
		owner.finish();
		this.dialog.cancelDialog();
	}
}
