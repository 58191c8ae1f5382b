package com.dormelin.ring.ui;

import android.content.DialogInterface;

class EditRingCancelListener implements DialogInterface.OnCancelListener {
	EditRingCancelListener(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	public void onCancel(DialogInterface dialog) {
		// ProgressUpdateListener then returns false, and EditRingLoadThread finishes the editor.
		owner.keepLoading = false;
	}
}
