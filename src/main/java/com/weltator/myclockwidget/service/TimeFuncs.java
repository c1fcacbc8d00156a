package com.weltator.myclockwidget.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as stored under "pTime", and the whole minutes between two of them.
 */
public class TimeFuncs {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentTimeStamp() {
		return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
	}

	/** The stamp as a Date; an unreadable stamp counts as now. */
	public static Date GetItemDate(String stamp) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.US).parse(stamp);
		} catch (ParseException e) {
			return new Date();
		}
	}

	/** Whole minutes from the first date to the second, negative when the second is earlier. */
	public static double minutesDiff(Date earlier, Date later) {
		return (later.getTime() - earlier.getTime()) / (60 * 1000);
	}
}
