/*
 * Runs a TaskManager against a clock that only the test moves, so whether a periodic task is due
 * depends on that clock and not on real time. A semaphore released by each run lets the test wait
 * for runs or rule them out.
 */
package com.lf.commons.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

/**
 * Periodic tasks run when their period has passed on the scheduler's time source, and stop
 * running once removed (as the auto-save task is when its period changes).
 */
class TaskManagerTest {

	/** A time source that moves only when told. */
	static class TestClock extends Clock {
		/**
		 * Starts at a fixed instant and moves only when a test adds to millis; the atomic value is
		 * read by the scheduler thread.
		 */
		final AtomicLong millis = new AtomicLong(1_000_000L);

		@Override
		public ZoneId getZone() {
			return ZoneId.of("UTC");
		}

		@Override
		public Clock withZone(ZoneId zone) {
			return this;
		}

		@Override
		public Instant instant() {
			return Instant.ofEpochMilli(this.millis.get());
		}
	}

	@Test
	void runsWhenDueAndNotAfterRemoval() throws Exception {
		TestClock clock = new TestClock();
		Semaphore runs = new Semaphore(0);
		TaskManager manager = new TaskManager(null);
		manager.setTimeSource(clock);
		manager.start();
		// A period of 60, which the later 60 000 ms step of the clock reaches.
		manager.addTask("SAVE", new PeriodicTask(runs::release, "Save", "Save Task", 60, Thread.MIN_PRIORITY, false));

		assertTrue(manager.hasTask("SAVE"));
		assertEquals(60, manager.getTask("SAVE").getPeriod());
		// Real time passes but the clock stands still, so the task must not run.
		assertFalse(runs.tryAcquire(1500, TimeUnit.MILLISECONDS), "not due before its period");

		clock.millis.addAndGet(60_000L);
		assertTrue(runs.tryAcquire(3, TimeUnit.SECONDS), "due after its period");

		manager.removeTask("SAVE");
		assertFalse(manager.hasTask("SAVE"));
		// Moving the clock two more periods ahead would make the task due twice had it stayed.
		clock.millis.addAndGet(120_000L);
		assertFalse(runs.tryAcquire(1500, TimeUnit.MILLISECONDS), "removed tasks do not run");
	}

	@Test
	void aTaskThatRunsAtStartRunsAtOnce() throws Exception {
		Semaphore runs = new Semaphore(0);
		TaskManager manager = new TaskManager("Test");
		manager.start();
		// The last argument makes the task run once at start, though its period of 3600 is far
		// from over.
		manager.addTask("NOW", new PeriodicTask(runs::release, "Now", "Now Task", 3600, Thread.NORM_PRIORITY, true));
		assertTrue(runs.tryAcquire(3, TimeUnit.SECONDS));
		manager.removeTask("NOW");
	}
}
