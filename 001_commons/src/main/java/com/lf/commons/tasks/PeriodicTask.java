package com.lf.commons.tasks;

/**
 * A job that a {@link Scheduler} runs again and again after a fixed period, each run on a
 * thread of its own. A run is skipped while the previous run of the same task still goes on.
 */
public class PeriodicTask {

	/** The job */
	private final Runnable job;
	/** The description for the user */
	private final String description;
	/** The name of the threads that run the job */
	private final String name;
	/** The period in seconds */
	private final int period;
	/** The priority of the threads that run the job */
	private final int priority;
	/** True if the first run starts at once, false if after the first period */
	private final boolean runAtStart;
	/** The thread of the current run (null if none) */
	private Thread thread = null;

	/**
	 * Creates a periodic task.
	 * @param job The job
	 * @param description The description for the user
	 * @param name The name of the threads that run the job
	 * @param period The period in seconds
	 * @param priority The thread priority (e.g. 1 = {@link Thread#MIN_PRIORITY})
	 * @param runAtStart True if the first run starts at once, false if after the first period
	 */
	public PeriodicTask(Runnable job, String description, String name, int period, int priority, boolean runAtStart) {
		this.job = job;
		this.description = description;
		this.name = name;
		this.period = period;
		this.priority = priority;
		this.runAtStart = runAtStart;
	}

	/** @return The description for the user */
	public String getDescription() {
		return this.description;
	}

	/** @return The period in seconds */
	public int getPeriod() {
		return this.period;
	}

	/** @return True if the first run starts at once */
	boolean isRunAtStart() {
		return this.runAtStart;
	}

	/**
	 * Starts a run of the job on a daemon thread, unless the previous run still goes on.
	 * @return True if a run was started
	 */
	synchronized boolean launch() {
		// A run that is still alive blocks the next one. The scheduler moves the due time on
		// anyway, so that run is skipped, not postponed.
		if (this.thread != null && this.thread.isAlive()) return false;
		// A null name falls back to a fixed thread name.
		this.thread = new Thread(this.job, this.name != null ? this.name : "Periodic Task");
		// Thread.setPriority throws IllegalArgumentException outside MIN_PRIORITY to MAX_PRIORITY.
		this.thread.setPriority(this.priority);
		// A daemon thread never keeps the VM alive.
		this.thread.setDaemon(true);
		this.thread.start();
		return true;
	}
}
