/*
 * Handler for the welcome screen: any message opens MainActivity and finishes the welcome
 * activity, so pressing back does not return to it.
 */
package com.dormelin.ring.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
	WelcomeHandler(WelcomeUI ui) {
		this.owner = ui;
	}

	private final WelcomeUI owner;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		Intent intent = new Intent(owner, MainActivity.class);
		owner.startActivity(intent);

		owner.finish();
	}
}
