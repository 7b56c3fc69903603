/*
 * When a docked window's frame is being closed, asks the controller's host to take that window out
 * of the dock, passing whether the host's close state is CLOSE.
 */
package com.lf.commons.dock;

import com.lf.commons.support.window.WindowState;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DockClosingListener extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent e) {
			boolean closeOut = owner.host.closeState == WindowState.CLOSE;
			owner.host.removeFromDock(window,closeOut);
	}
	
	final DockedWindow window;
	final DockController owner;
	
	DockClosingListener(DockController owner, DockedWindow w) {
		super();
		this.owner = owner;
		this.window = w;
	}

}
