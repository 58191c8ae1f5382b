/*
 * Inflates its layout once and keeps the name field. The caller wires the save button with setTips
 * and reads the name through getInputView, while the close button dismisses the dialog on its own.
 */
package com.dormelin.ring.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dormelin.ring.R;

/**
 * Asks for the name a new ring is saved under.
 */
public class SaveRingDialog extends Dialog {
	private EditText nameInput;

	public SaveRingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.save_ring_dialog_layout);
		nameInput = (EditText) findViewById(R.id.name_input);
		findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The dialog stays open after a save click unless the listener calls cancelDialog.
	 */
	public void setTips(View.OnClickListener saveListener) {
		findViewById(R.id.dialog_save_btn).setOnClickListener(saveListener);
	}

	public EditText getInputView() {
		return nameInput;
	}

	public void cancelDialog() {
		dismiss();
	}
}
