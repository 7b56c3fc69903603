/*
 * Gives the main window read access to the docking settings by forwarding each section, settings
 * and default argument to the matching static method of DockingOptionsPanel, so the keys and
 * parsing rules live only in that panel.
 */
package com.lf.commons.modules.options;

import com.lf.commons.config.Settings;
import com.lf.commons.gui.options.DockingOptionsPanel;

/**
 * The docking settings as the main window reads them; they are kept by
 * {@link DockingOptionsPanel}.
 */
public final class DockingOptions {

	/**
	 * Taken from the panel rather than repeated here, so the two classes can't disagree on the
	 * default.
	 */
	public static final int DEFAULT_STICKY = DockingOptionsPanel.DEFAULT_STICKY;

	/**
	 * Only static forwarders, so the class is never instantiated.
	 */
	private DockingOptions() {
	}

	public static boolean isHideOnEscape(String section, Settings settings, boolean defaultValue) {
		return DockingOptionsPanel.isHideOnEscape(section, settings, defaultValue);
	}

	public static int getSticky(String section, Settings settings, int defaultValue) {
		return DockingOptionsPanel.getSticky(section, settings, defaultValue);
	}

	public static boolean isFloatable(String section, Settings settings, boolean defaultValue) {
		return DockingOptionsPanel.isFloatable(section, settings, defaultValue);
	}

	public static boolean isMaximizable(String section, Settings settings, boolean defaultValue) {
		return DockingOptionsPanel.isMaximizable(section, settings, defaultValue);
	}

	public static boolean isClosable(String section, Settings settings, boolean defaultValue) {
		return DockingOptionsPanel.isClosable(section, settings, defaultValue);
	}
}
