/*
 * Confirm listener for the save dialog: it takes the trimmed name and rejects an empty name with a
 * toast, keeping the dialog open; otherwise it sets saveMode 3, saves under that name and closes
 * the dialog.
 */
package com.dormelin.ring.ui;

import android.view.View;
import android.widget.Toast;

import com.dormelin.ring.widget.SaveRingDialog;

class SaveRingConfirmClick implements View.OnClickListener {
	SaveRingConfirmClick(EditRingUI ui, SaveRingDialog dialog) {
		this.owner = ui;
		this.dialog = dialog;
	}

	private final SaveRingDialog dialog;
	private final EditRingUI owner;

	@Override
	public void onClick(View view) {
		owner.ringName = this.dialog.getInputView().getText().toString()
				.trim();
		if ("".equals(owner.ringName) || owner.ringName == null) {
			Toast.makeText(owner, "请输入名称", Toast.LENGTH_LONG).show();
		} else {
			owner.saveMode = 3;
			owner.saveRingtone(owner.ringName);
			this.dialog.dismiss();
		}
	}
}
