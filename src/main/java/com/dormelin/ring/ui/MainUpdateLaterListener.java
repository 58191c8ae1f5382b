/*
 * Handles the "later" button of the update dialog. A forced update, where getForceUpdate is 1,
 * cancels the dialog and kills the process. Any other value, such as 0, only cancels the dialog.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.common.UpdateInfo;
import com.dormelin.ring.widget.CommonDialog;

class MainUpdateLaterListener implements View.OnClickListener{
	final MainActivity owner;
	final UpdateInfo config;
	final CommonDialog dialog;
	
	MainUpdateLaterListener(final MainActivity owner, final UpdateInfo config, final CommonDialog dialog){
		this.owner = owner;
		this.config = config;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		if (config.getForceUpdate() == 1) {
			dialog.cancelDialog();
			android.os.Process.killProcess(android.os.Process.myPid());
			owner.finish();
		} 
		else {
			dialog.cancelDialog();
		}
	}
	
}
