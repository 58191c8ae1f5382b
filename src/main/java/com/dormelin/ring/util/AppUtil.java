/*
 * Reads the installed package's version through the application object that
 * RingApplication.getInstance returns.
 */
package com.dormelin.ring.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dormelin.ring.common.RingApplication;

public class AppUtil {

	/**
	 * {versionName, versionCode} of the installed package.
	 */
	public static String[] getVersionInfo() {
		RingApplication app = RingApplication.getInstance();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return new String[] { info.versionName, String.valueOf(info.versionCode) };
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, callers still get a two-element array, and the code "0" still
			// parses as an int.
			return new String[] { "", "0" };
		}
	}
}
