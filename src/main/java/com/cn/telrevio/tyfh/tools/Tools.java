/*
 * Formats the current time, today, or the same day a year back as strings, each through a new
 * formatter.
 */
package com.cn.telrevio.tyfh.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the screens show them: the first 10 characters of every value are yyyy-MM-dd.
 */
public class Tools {

	private static String format(String pattern, Calendar c) {
		// A new SimpleDateFormat per call, since that class is not thread-safe; Locale.CHINA keeps
		// the output the same on any device locale.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	/** Now, e.g. "2015-03-05 14:20:31" (a list's last refresh time). */
	public static String getTime() {
		return format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
	}

	/** Today, e.g. "2015-03-05". */
	public static String getToday() {
		return format("yyyy-MM-dd", Calendar.getInstance());
	}

	/** The chart's default start date: one year before today, the earliest the date picker offers. */
	public static String getDateYearAgo() {
		Calendar c = Calendar.getInstance();
		// Calendar.add keeps the month and clamps the day, so a leap day becomes the 28th a year
		// earlier.
		c.add(Calendar.YEAR, -1);
		return format("yyyy-MM-dd", c);
	}
}
