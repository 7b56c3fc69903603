package com.lf.commons.util;

/**
 * The thread priorities of tasks.
 */
public final class TaskPriorities {

	private TaskPriorities() {
	}

	/** @return The priority of background tasks: one below normal */
	public static int getDefault() {
		// With the standard priorities this is 4, since normal is 5.
		return Thread.NORM_PRIORITY - 1;
	}
}
