package com.weltator.myclockwidget;

import android.content.Context;

/**
 * Drawing and date helpers shared by the clock widget and the weather pages.
 */
public class Functions {
	Context mContext;

	public Functions(Context c) {
		mContext = c;
	}

	/**
	 * Short day name for an index 0..6 where 0 is Saturday, 1 Sunday and 6 Friday, the order that
	 * Calendar.DAY_OF_WEEK gives modulo 7.
	 */
	public String getWeek(int day) {
		String[] days = { "Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri" };
		return days[day % 7];
	}
}
