/*
 * Handles a click inside the main activity's settings popup, reaching both settingPopup and
 * openQqChat through one MainActivity reference.
 */
package com.dormelin.ring.ui;

import android.view.View;

class MainSettingFeedbackListener implements View.OnClickListener{
	final MainActivity owner;
	
	MainSettingFeedbackListener(final MainActivity owner){
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// Closes the settings popup, then calls openQqChat.
		owner.settingPopup.dismiss();
		owner.openQqChat();
	}
	
}
