/*
 * Handles a click on one of the exit dialog's buttons, acting through the MainActivity and
 * ExitDialog it is given.
 */
package com.dormelin.ring.ui;

import android.view.View;

import com.dormelin.ring.widget.ExitDialog;

class MainExitRateListener implements View.OnClickListener{
	final MainActivity owner;
	final ExitDialog dialog;
	
	/**
	 * Both references are kept for the listener's whole life, and neither is checked for null.
	 */
	MainExitRateListener(final MainActivity owner, final ExitDialog dialog){
		this.owner = owner;
		this.dialog = dialog;
	}

	/**
	 * Closes the exit dialog first, then calls openMarket.
	 */
	@Override
	public void onClick(final View v) {
		dialog.cancelDialog();
		owner.openMarket();
	}
	
}
