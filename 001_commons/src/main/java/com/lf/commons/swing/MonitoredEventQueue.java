package com.lf.commons.swing;

import com.lf.commons.tasks.EdtMonitor;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * An event queue that tells when the event dispatch thread began its current event, so that
 * {@link EdtMonitor}s can see it hang. It takes over the system event queue when its first
 * monitor is added.
 */
public class MonitoredEventQueue extends EventQueue {

	/** The monitors */
	private final Vector<EdtMonitor> monitors = new Vector<>();
	/** True once this queue took over the system event queue */
	private boolean installed = false;
	/** The start time of the event being dispatched (0 if none) */
	private volatile long busySince = 0L;
	/** The thread that dispatches the events */
	private volatile Thread dispatchThread = null;

	@Override
	protected void dispatchEvent(AWTEvent event) {
		// Set on every event, so the monitors always see the thread that dispatched the latest
		// event.
		this.dispatchThread = Thread.currentThread();
		this.busySince = System.currentTimeMillis();
		try {
			super.dispatchEvent(event);
		} finally {
			// An event dispatched in a nested loop (a modal dialog) also ends the busy time of
			// the event that opened it, since that one only waits.
			this.busySince = 0L;
		}
	}

	/** @return The start time of the event being dispatched, in milliseconds (0 if idle) */
	public long getBusySince() {
		return this.busySince;
	}

	/** @return The thread that dispatches the events (null before the first event) */
	public Thread getDispatchThread() {
		return this.dispatchThread;
	}

	/**
	 * Adds a monitor and starts it. The first monitor makes this queue the system event queue.
	 * @param monitor The monitor
	 */
	public synchronized void addMonitor(EdtMonitor monitor) {
		// The queue is pushed only once, however many monitors are added.
		if (!this.installed) {
			// push moves the events already waiting to this queue, so from here on every event
			// passes through dispatchEvent and is timed.
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
			this.installed = true;
		}
		this.monitors.addElement(monitor);
		monitor.start(this);
	}

	/**
	 * Stops a monitor and removes it.
	 * @param monitor The monitor
	 */
	public synchronized void removeMonitor(EdtMonitor monitor) {
		// Only a monitor that was added is stopped, so removing it twice or removing an unknown
		// one does nothing.
		if (this.monitors.removeElement(monitor)) monitor.stop();
	}
}
