package com.dormelin.ring.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * initContent runs inside onCreate, before the subclass's own onCreate code, so the views it sets
 * are there when that code runs.
 */
public abstract class BaseActivity extends FragmentActivity {

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
	}

	protected abstract void initContent();

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在加载...");
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
