package com.lf.commons.tasks.time;

import java.time.Clock;

/**
 * The time sources schedulers can run by.
 */
public final class TimeSources {

	private TimeSources() {
	}

	/** @return The system clock in the default time zone */
	public static Clock getDefault() {
		// The zone is whatever the default is at the time of the call.
		return Clock.systemDefaultZone();
	}
}
