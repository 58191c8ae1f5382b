package com.dormelin.ring.ui;

import android.view.View;

class MainDismissLogoutListener implements View.OnClickListener{
	final MainActivity owner;
	
	MainDismissLogoutListener(final MainActivity owner){
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// Closes the settings popup, then calls openQqChat.
		owner.settingPopup.dismiss();
		owner.openQqChat();
	}
	
}
