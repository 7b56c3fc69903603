package com.lf.commons.tasks;

import java.time.Clock;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs {@link PeriodicTask}s when they are due, by the time of its time source. A daemon
 * thread waits for the next due task and launches it.
 */
public class Scheduler {

	/** The name of the scheduler thread */
	private final String name;
	/** The time source */
	private Clock clock = Clock.systemDefaultZone();
	/** The scheduled tasks and the times they are due next (milliseconds of the time source) */
	private final Map<PeriodicTask, Long> dueTimes = new LinkedHashMap<>();
	/** The scheduler thread (null until started) */
	private Thread thread = null;

	/**
	 * Creates a scheduler; it runs nothing until started.
	 * @param name The name of the scheduler thread (null for the class name)
	 */
	public Scheduler(String name) {
		this.name = name != null ? name : getClass().getSimpleName();
	}

	/**
	 * Sets the time source the due times are measured by.
	 * @param clock The time source
	 */
	public synchronized void setTimeSource(Clock clock) {
		this.clock = clock;
		// This wakes runLoop so that it measures against the new time source at once.
		notifyAll();
	}

	/**
	 * Starts the scheduler thread. Starting a started scheduler does nothing.
	 */
	public synchronized void start() {
		if (this.thread != null) return;
		this.thread = new Thread(this::runLoop, this.name);
		this.thread.setDaemon(true);
		this.thread.start();
	}

	/**
	 * Adds a task: it is due now if it runs at start, else after its period.
	 * @param task The task
	 */
	protected synchronized void schedule(PeriodicTask task) {
		long now = this.clock.millis();
		// Periods are in seconds and due times in milliseconds: a 60 s period added at 5000 is due
		// at 65000.
		this.dueTimes.put(task, task.isRunAtStart() ? now : now + task.getPeriod() * 1000L);
		notifyAll();
	}

	/**
	 * Removes a task; a run that goes on is not stopped.
	 * @param task The task
	 */
	protected synchronized void cancel(PeriodicTask task) {
		this.dueTimes.remove(task);
		notifyAll();
	}

	/**
	 * Launches the due tasks and then waits until the next one is due or the tasks change.
	 */
	private synchronized void runLoop() {
		while (true) {
			long now = this.clock.millis();
			long next = Long.MAX_VALUE;
			for (Map.Entry<PeriodicTask, Long> entry : this.dueTimes.entrySet()) {
				long due = entry.getValue();
				if (due <= now) {
					// launch only starts a thread, so the lock is held briefly.
					entry.getKey().launch();
					// The next due time counts from now, not from the old due time, so late runs
					// do not pile up. A period under 1 s counts as 1 s, so a zero period cannot
					// launch on every pass.
					due = now + Math.max(1, entry.getKey().getPeriod()) * 1000L;
					entry.setValue(due);
				}
				next = Math.min(next, due);
			}
			// The wait is at least 1 ms, since wait(0) would wait forever. With no tasks, next
			// stays Long.MAX_VALUE and the cap makes the wait 1000 ms.
			try {
				// Wait at most a second at a time, so a changed time source is followed soon.
				wait(Math.max(1L, Math.min(next - now, 1000L)));
			} catch (InterruptedException ex) {
				// An interrupt ends the scheduler for good; start will not restart it, as the
				// thread field stays set.
				return;
			}
		}
	}
}
