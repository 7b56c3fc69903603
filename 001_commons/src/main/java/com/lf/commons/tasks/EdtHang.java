package com.lf.commons.tasks;

import java.awt.Component;
import java.awt.event.InvocationEvent;

/**
 * Makes the event dispatch thread hang on purpose, to test the {@link EdtMonitor}.
 */
public final class EdtHang {

	private EdtHang() {
	}

	/**
	 * Posts an event to the component's event queue that keeps the event dispatch thread busy.
	 * @param component The component
	 * @param seconds The length of the hang in seconds
	 */
	public static void trigger(Component component, int seconds) {
		// Posting an event makes the loop run on the event dispatch thread, the thread the monitor
		// watches.
		component.getToolkit().getSystemEventQueue().postEvent(new InvocationEvent(component, () -> {
			long end = System.currentTimeMillis() + seconds * 1000L;
			// The monitor may interrupt the thread; the hang goes on regardless.
			while (System.currentTimeMillis() < end) {
				try {
					// Sleeping for the rest of the time, at least 1 ms, keeps the loop from
					// spinning; after an interrupt it just sleeps again until the end.
					Thread.sleep(Math.max(1L, end - System.currentTimeMillis()));
				} catch (InterruptedException ex) {
					// keep hanging
				}
			}
		}));
	}
}
