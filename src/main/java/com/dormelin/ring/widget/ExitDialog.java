package com.dormelin.ring.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dormelin.ring.R;

/**
 * The exit dialog of the main screen: rate the app, contact us, exit.
 */
public class ExitDialog extends Dialog {

	public ExitDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.exit_dialog);
	}

	/** The listeners of the three buttons, top to bottom. */
	public void setTips(View.OnClickListener rateListener, View.OnClickListener qqListener,
			View.OnClickListener exitListener) {
		findViewById(R.id.layout).setOnClickListener(rateListener);
		findViewById(R.id.addqq).setOnClickListener(qqListener);
		findViewById(R.id.exit).setOnClickListener(exitListener);
	}

	public void showDialog() {
		show();
	}

	public void cancelDialog() {
		dismiss();
	}
}
