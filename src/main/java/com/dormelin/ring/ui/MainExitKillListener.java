/*
 * Click handler that cancels the exit dialog and then ends the app by killing its own process
 * before finishing the main activity.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.ExitDialog;

class MainExitKillListener implements View.OnClickListener{
	final MainActivity owner;
	final ExitDialog dialog;
	
	MainExitKillListener(final MainActivity owner, final ExitDialog dialog){
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.cancelDialog();
		android.os.Process.killProcess(android.os.Process.myPid());
		owner.finish();
	}
	
}
