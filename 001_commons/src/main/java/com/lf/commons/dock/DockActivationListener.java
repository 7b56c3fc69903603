package com.lf.commons.dock;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Selects the owner's default window when the watched window gains focus.
 */
class DockActivationListener extends WindowAdapter {
	
	/**
	 * Instantiates a new dock activation listener.
	 *
	 * @param o the owner
	 */
	DockActivationListener(DockHost o) {
		owner = o;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowGainedFocus(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowGainedFocus(WindowEvent evt) {
			// Every focus gain resets the selection to the default window, overriding whatever was
			// selected before.
			owner.setSelectedWindow(owner.getDefaultWindow());
	}

	/** The owner. */
	final DockHost owner;
}
