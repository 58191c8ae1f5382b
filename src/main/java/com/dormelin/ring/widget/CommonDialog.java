/*
 * Builds one layout and hides the parts the chosen kind does not use. Callers then fill it with
 * setTips or setAdapter and show it with showDialog. Any kind other than 1 gets the message
 * layout.
 */
package com.dormelin.ring.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelin.ring.R;

/**
 * Kind 0 is a message dialog with a confirm and a cancel button (setTips); kind 1 is a titled
 * list dialog with a close button (setAdapter).
 */
public class CommonDialog extends Dialog {
	private TextView titleText, tipsText, cancelText, confirmText;
	private ImageView dialogImg;
	private ListView listView;

	public CommonDialog(Context context, int kind) {
		// The theme is always R.style.dialog, whatever the caller wants.
		super(context, R.style.dialog);
		setContentView(R.layout.dialog);
		titleText = (TextView) findViewById(R.id.tv_title);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		confirmText = (TextView) findViewById(R.id.tv_confirm);
		dialogImg = (ImageView) findViewById(R.id.dialog_img);
		listView = (ListView) findViewById(R.id.lv_list);
		View closeBtn = findViewById(R.id.close_btn);
		// The close button dismisses the dialog directly, and it stays visible only in the list
		// kind.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Hides the view that contains the confirm button, and with it anything else that view
		// holds.
		if (kind == 1) {
			tipsText.setVisibility(View.GONE);
			((View) confirmText.getParent()).setVisibility(View.GONE);
		} else {
			// The message kind hides the close button and the list.
			closeBtn.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}

	/** imgRes, when not 0, replaces the image between the two buttons. */
	public void setTips(String title, String tips, String confirm, String cancel, int imgRes,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		titleText.setText(title);
		tipsText.setText(tips);
		confirmText.setText(confirm);
		cancelText.setText(cancel);
		// 0 is never a valid Android resource id, so it keeps the image from the layout.
		if (imgRes != 0) {
			dialogImg.setImageResource(imgRes);
		}
		// These buttons do not dismiss the dialog, so the listeners must call cancelDialog
		// themselves.
		confirmText.setOnClickListener(confirmListener);
		cancelText.setOnClickListener(cancelListener);
	}

	/**
	 * Nothing checks the kind here, so on a kind-0 dialog this fills a list that stays hidden.
	 */
	public void setAdapter(String title, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
		titleText.setText(title);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	public void showDialog() {
		show();
	}

	public void cancelDialog() {
		dismiss();
	}
}
