package com.lf.commons.tasks;

import com.lf.commons.swing.MonitoredEventQueue;

import java.util.Date;
import java.util.function.BiConsumer;

/**
 * Watches the event dispatch thread of a {@link MonitoredEventQueue}: when one event keeps it
 * busy longer than the threshold, the handler gets the start time of the event and the stack
 * of the thread, once per event.
 */
public class EdtMonitor {

	/** The handler of a hang */
	private final BiConsumer<Date, StackTraceElement[]> handler;
	/** The threshold in milliseconds */
	private volatile long threshold;
	/** The watching thread (null if stopped) */
	private Thread thread = null;

	/**
	 * Creates a monitor; {@link MonitoredEventQueue#addMonitor} starts it.
	 * @param handler The handler, given the start time of the hanging event and the stack of the
	 * event dispatch thread
	 * @param threshold The threshold in milliseconds
	 * @return The monitor
	 */
	public static EdtMonitor create(BiConsumer<Date, StackTraceElement[]> handler, long threshold) {
		return new EdtMonitor(handler, threshold);
	}

	protected EdtMonitor(BiConsumer<Date, StackTraceElement[]> handler, long threshold) {
		this.handler = handler;
		this.threshold = threshold;
	}

	/**
	 * Sets the threshold.
	 * @param threshold The threshold in milliseconds
	 */
	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}

	/**
	 * Starts watching a queue.
	 * @param queue The queue
	 */
	public synchronized void start(MonitoredEventQueue queue) {
		// Stopping first keeps each monitor down to one watching thread.
		stop();
		this.thread = new Thread(() -> watch(queue), "EDT Monitor");
		// A daemon thread never keeps the VM alive.
		this.thread.setDaemon(true);
		this.thread.start();
	}

	/**
	 * Stops watching.
	 */
	public synchronized void stop() {
		// The interrupt ends watch either inside its sleep or at its loop test.
		if (this.thread != null) this.thread.interrupt();
		this.thread = null;
	}

	/**
	 * Checks the queue several times per threshold until interrupted.
	 * @param queue The queue
	 */
	private void watch(MonitoredEventQueue queue) {
		// This is the start time of the last event reported. A hang is reported once for as long
		// as the queue keeps the same busy-since time.
		long reported = 0L;
		while (!Thread.currentThread().isInterrupted()) {
			try {
				// The threshold is read on every pass, so setThreshold applies from the next
				// sleep. 2000 ms gives a check every 500 ms, and anything under 400 ms gives a
				// check every 100 ms.
				Thread.sleep(Math.max(100L, this.threshold / 4));
			} catch (InterruptedException ex) {
				return;
			}
			long since = queue.getBusySince();
			Thread edt = queue.getDispatchThread();
			// A busy-since time of 0 means the thread is idle.
			if (since != 0L && since != reported && edt != null && System.currentTimeMillis() - since >= this.threshold) {
				reported = since;
				this.handler.accept(new Date(since), edt.getStackTrace());
			}
		}
	}
}
