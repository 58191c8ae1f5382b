package com.dormelin.ring.util;

import com.dormelin.ring.common.TimeFormatter;

public class EmptyChecker {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True for null and for an object whose text is empty.
	 */
	public static boolean isEmpty(Object o) {
		return o == null || o.toString().length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String formatTime(long ms) {
		return TimeFormatter.formatMillis((int) ms);
	}
}
