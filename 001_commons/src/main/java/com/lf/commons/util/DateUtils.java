package com.lf.commons.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * Cuts the time of day off a date (in the default time zone).
	 * @param date The date
	 * @return Midnight at the start of the date's day
	 */
	public static Date truncateToDay(Date date) {
		// A new calendar in the default time zone, so which day a date falls on depends on that
		// zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
