/*
 * Formats a millisecond count as zero-padded minutes and seconds.
 */
package com.dormelin.ring.common;

import java.util.Locale;

public class TimeFormatter {

	/**
	 * mm:ss, e.g. 65000 gives "01:05".
	 */
	public static String formatMillis(int ms) {
		// Truncates, so 65999 also gives 01:05.
		int sec = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
	}
}
