/*
 * Formats epoch milliseconds as date-time text for native code, using default-locale DateFormat
 * instances.
 */
package com.opera.android.fakeicu;

import java.text.DateFormat;
import java.util.Date;

import org.chromium.base.annotations.CalledByNative;

public class TimeFormat {
	@CalledByNative
	public static String timeFormatShortDateAndTime(long epochMs) {
		DateFormat dateFormat = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.SHORT);

		return dateFormat.format(new Date(epochMs));
	}

	@CalledByNative
	public static String timeFormatFriendlyDateAndTime(long epochMs) {
		// Uses the default (medium) date and time styles rather than SHORT.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		return dateFormat.format(new Date(epochMs));
	}
}
