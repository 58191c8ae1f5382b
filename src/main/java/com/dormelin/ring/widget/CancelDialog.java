/*
 * Inflates cancel_dialog in the constructor. Until setTips is called, the buttons have no
 * listeners and the texts are whatever the layout holds.
 */
package com.dormelin.ring.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormelin.ring.R;

/**
 * A confirm/cancel question with a title and a tips text.
 */
public class CancelDialog extends Dialog {

	public CancelDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.cancel_dialog);
	}

	public void setTips(View.OnClickListener confirmListener, View.OnClickListener cancelListener,
			String title, String tips) {
		((TextView) findViewById(R.id.ll_tips)).setText(title);
		((TextView) findViewById(R.id.content_tips)).setText(tips);
		// Neither button dismisses the dialog by itself, so each listener has to call
		// cancelDialog.
		findViewById(R.id.confirm).setOnClickListener(confirmListener);
		findViewById(R.id.cancel).setOnClickListener(cancelListener);
	}

	/**
	 * showDialog and cancelDialog give this dialog the same calling pair as the app's other
	 * dialogs.
	 */
	public void showDialog() {
		show();
	}

	public void cancelDialog() {
		dismiss();
	}
}
