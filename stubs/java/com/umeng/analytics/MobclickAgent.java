package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK, which no registry serves. It keeps the two calls the app
 * makes and sends nothing anywhere.
 */
public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
