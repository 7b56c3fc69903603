package com.lf.commons.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * A task runs its work on a thread of its own; the status settles when the work ends (done,
 * failed, cancelled), the listeners hear of the end and the monitor of the dock forgets the task.
 * Shows progress dialogs, so it needs a display: HEADLESS=false xvfb-run -a jtest.sh ...
 */
class TaskTest {

	/**
	 * Only the work varies between the tests; every other argument is the same for all tasks.
	 */
	private static Task task(Runnable work) {
		return new Task(work, "Test", "Testing", "[test] Task", 1, true, false, 0, false, null, false, false,
				true, false, null, true);
	}

	/**
	 * Opens on the first event the task sends to its listeners, which the tests take as its end.
	 */
	private static CountDownLatch ended(Task task) {
		CountDownLatch latch = new CountDownLatch(1);
		task.addListener(e -> latch.countDown());
		return latch;
	}

	@Test
	void statusSettlesWhenTheWorkEnds() throws Exception {
		final Task[] done = new Task[1];
		done[0] = task(() -> {
			// The work sets progress above 100, yet after a normal end the task reads 100.
			done[0].setProgress(150F);
			done[0].addMessage("fine\n");
		});
		CountDownLatch latch = ended(done[0]);
		done[0].start(new JPanel(), "DoneDialog");
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		assertEquals(Task.STATUS_OK, done[0].getStatus());
		assertEquals(100F, done[0].getProgress());
		assertEquals("fine\n", done[0].getLog());

		Task failing = task(() -> {
			// An exception from the work ends the task with STATUS_ERROR and puts its message into
			// the log.
			throw new IllegalStateException("broken");
		});
		latch = ended(failing);
		failing.start(null, "FailDialog");
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		assertEquals(Task.STATUS_ERROR, failing.getStatus());
		assertTrue(failing.getLog().contains("broken"));

		// A status the work reports itself is kept.
		final Task[] warned = new Task[1];
		warned[0] = task(() -> warned[0].setStatus(Task.STATUS_WARNING, "mismatch"));
		latch = ended(warned[0]);
		warned[0].start(null, "WarnDialog");
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		assertEquals(Task.STATUS_WARNING, warned[0].getStatus());
		assertEquals("mismatch", warned[0].getStatusText());
	}

	@Test
	void monitorCancelsRunningTasksAndForgetsEndedOnes() throws Exception {
		final CountDownLatch running = new CountDownLatch(1);
		final Task[] loop = new Task[1];
		loop[0] = task(() -> {
			running.countDown();
			// Spins until cancelled, so only monitor.stop can end it.
			while (!loop[0].isCancelled())
				Thread.onSpinWait();
		});
		TaskMonitor monitor = new TaskMonitor();
		// A monitor without tasks reports -1.
		assertEquals(-1F, monitor.getProgress());
		CountDownLatch latch = ended(loop[0]);
		monitor.addTask(loop[0]);
		loop[0].start(null, "LoopDialog");
		assertTrue(running.await(10, TimeUnit.SECONDS));
		// The task is registered with the monitor and its work has begun, so the monitor is busy.
		assertTrue(monitor.isBusy());

		monitor.stop();
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		assertEquals(Task.STATUS_CANCELLED, loop[0].getStatus());
		// The monitor hears of the end on the event thread, after the task's own listener.
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		assertFalse(monitor.isBusy());
		assertEquals(0, monitor.getTasks().length);
	}

	@Test
	void progressIsAShareOfTheWayClampedToHundred() {
		// 50 of a range from 0 to 200 is 25. 400 is past the end and is clamped to 100. A range of
		// zero length (10 to 10) gives 0, with no division by zero.
		assertEquals(25F, Task.computeProgress(0L, 200L, 50L));
		assertEquals(100F, Task.computeProgress(0L, 200L, 400L));
		assertEquals(0F, Task.computeProgress(10L, 10L, 5L));
	}
}
