package com.lf.commons.ui;

import com.lf.commons.dock.DockHost;

import java.awt.Component;

/**
 * Finds the dock a component is shown in.
 */
public final class DockUtils {

	private DockUtils() {
	}

	/**
	 * Finds the host a component is in, docked or floating.
	 *
	 * @param c the component
	 * @return the host, or null
	 */
	public static DockHost find(Component c) {
		// This is the same lookup as EditorContainer.getDockHost. A component outside any host
		// gives null.
		return DockHost.findHost(c);
	}
}
