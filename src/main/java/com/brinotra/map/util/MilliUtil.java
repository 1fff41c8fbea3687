/*
 * Converts counts of days, hours, minutes, seconds and weeks to milliseconds.
 */
package com.brinotra.map.util;

public class MilliUtil {

	public static long days(int days) {
		// The int is widened to long before multiplying, so days(30) gives 2,592,000,000 without
		// int overflow.
		return days * KOneDay;
	}

	public static long hours(int hours) {
		return hours * KOneHour;
	}

	public static long minutes(int minutes) {
		return minutes * KOneMinute;
	}

	public static long seconds(int seconds) {
		return seconds * KOneSecond;
	}

	public static long weeks(int weeks) {
		return weeks * KOneWeek;
	}

	private static final long KOneSecond = 1000l;
	private static final long KOneMinute = 60l * KOneSecond;
	private static final long KOneHour = 60l * KOneMinute;
	private static final long KOneDay = 24l * KOneHour;
	private static final long KOneWeek = 7l * KOneDay;
}
