// Stand-in for the install4j update API (com.install4j.api.update.UpdateScheduleRegistry): the
// schedule is kept in memory for the run, as there is no installer runtime to store it.
package com.install4j.api.update;

/**
 * Holds the update schedule.
 */
public class UpdateScheduleRegistry {

	/** The schedule, or {@code null} while none is set. */
	private static volatile UpdateSchedule updateSchedule;

	/**
	 * Gets the update schedule.
	 *
	 * @return the schedule, or {@code null} while none is set
	 */
	public static UpdateSchedule getUpdateSchedule() {
		return updateSchedule;
	}

	/**
	 * Sets the update schedule.
	 *
	 * @param schedule the schedule
	 */
	public static void setUpdateSchedule(UpdateSchedule schedule) {
		updateSchedule = schedule;
	}
}
