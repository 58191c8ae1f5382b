/*
 * Click handler for the update dialog that opens a download location and then cancels the dialog.
 * When type is "1", it opens the store details page for the app's package id. If starting that
 * activity throws, it falls back to the download URL from the update info. Any other type logs
 * that URL and opens it directly.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.util.Logger;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dormelin.ring.common.UpdateInfo;
import com.dormelin.ring.widget.CommonDialog;

class MainMarketLinkListener implements View.OnClickListener{
	final MainActivity owner;
	final String type;
	final UpdateInfo config;
	final CommonDialog dialog;
	
	MainMarketLinkListener(final MainActivity owner, final String type, final CommonDialog dialog, final UpdateInfo config){
		this.owner = owner;
		this.type = type;
		this.dialog = dialog;
		this.config = config;
	}

	@Override
	public void onClick(final View v) {
		// Writing the check as "1".equals(type) sends a null type to the else branch instead of
		// throwing.
		if ("1".equals(type)) {
			try {
				final Uri uri = Uri.parse("market://details?id=com.dormelin.ring");
				final Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				owner.startActivity(it);
				dialog.cancelDialog();
			} catch (final Exception e) {
				final Intent it = new Intent(Intent.ACTION_VIEW,
						Uri.parse(config.getDownloadUrl()));
				owner.startActivity(it);
				dialog.cancelDialog();
			}

		} else {
			Logger.error("url=====" + config.getDownloadUrl()
					+ "--");
			final Intent it = new Intent(Intent.ACTION_VIEW,
					Uri.parse(config.getDownloadUrl()));
			owner.startActivity(it);
			dialog.cancelDialog();
		}
	}
	
}
