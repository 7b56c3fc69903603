package com.lf.commons.laf.dates;

import java.util.Date;

/**
 * Date support of the user interface: the reference date, e.g. the build date of the program.
 */
public final class DateSupport {

	/** The reference date (null if not set) */
	private static Date referenceDate = null;

	private DateSupport() {
	}

	/**
	 * Sets the reference date.
	 * @param date The date
	 */
	public static synchronized void setReferenceDate(Date date) {
		// Synchronized so a date set on one thread is seen by others. Null clears it.
		referenceDate = date;
	}
}
