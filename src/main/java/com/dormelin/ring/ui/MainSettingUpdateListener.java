/*
 * Settings-menu click that dismisses the settings popup, marks the version check as user-requested
 * and starts the check.
 */
package com.dormelin.ring.ui;

import android.view.View;

class MainSettingUpdateListener implements View.OnClickListener{
	final MainActivity owner;
	
	MainSettingUpdateListener(final MainActivity owner){
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.settingPopup.dismiss();
		// The flag is set before checkVersion is called, so it is already true when that check
		// runs.
		owner.manualUpdateCheck = true;
		owner.checkVersion();
	}
	
}
