package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;

/**
 * The "do not show again" flags of the checker's dialogs; they are kept by
 * {@link SuppressedOptionsPanel}.
 */
public final class DialogOptions {

	/**
	 * Only static methods; not instantiated.
	 */
	private DialogOptions() {
	}

	/**
	 * Delegates to SuppressedOptionsPanel so these readers and that page use the same stored
	 * flags.
	 */
	public static boolean isShown(String section, Settings settings, String flag, boolean defaultValue) {
		return SuppressedOptionsPanel.isShown(section, settings, flag, defaultValue);
	}

	public static void setShown(String section, Settings settings, String flag, boolean shown) {
		SuppressedOptionsPanel.setShown(section, settings, flag, shown);
	}
}
