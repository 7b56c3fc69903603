// Stand-in for the install4j update API (com.install4j.api.update.UpdateSchedule).
package com.install4j.api.update;

/**
 * How often the program checks for updates.
 */
public enum UpdateSchedule {
	/** At every start. */
	ON_EVERY_START,
	/** Once a day. */
	DAILY,
	/** Once a week. */
	WEEKLY,
	/** Once a month. */
	MONTHLY,
	/** Never. */
	NEVER
}
