package com.lf.commons.window;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.DockHost;

import java.awt.Component;

/**
 * Finds the dock a component is in.
 */
public class DockFinder {

	private DockFinder() {
	}

	/**
	 * Finds the dock a component is in, docked or floating.
	 *
	 * @param c the component
	 * @return the dock or null
	 */
	public static Dock find(Component c) {
		DockHost host = DockHost.findHost(c);
		// Null when the component has no host, or when its host is not itself a Dock.
		return host instanceof Dock ? (Dock) host : null;
	}
}
