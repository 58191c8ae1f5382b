/*
 * Handles a click inside the main activity's settings popup, reaching both settingPopup and
 * openMarket through one MainActivity reference.
 */
package com.dormelin.ring.ui;

import android.view.View;

class MainSettingRateListener implements View.OnClickListener{
	final MainActivity owner;
	
	MainSettingRateListener(final MainActivity owner){
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// Closes the settings popup, then calls openMarket.
		owner.settingPopup.dismiss();
		owner.openMarket();
	}
	
}
