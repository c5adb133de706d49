/*
 * Formats a millisecond duration as minutes and seconds for on-screen timers.
 */
package com.zenvevan.utils;

import java.util.Locale;

public class TimeUtils {
	/** Milliseconds as "mm:ss". */
	public static String formatTime(long millis) {
		// Whole seconds only: 61,500 ms is 61 s and shows "01:01". Minutes are not wrapped, so
		// 6,000,000 ms shows "100:00".
		long seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
