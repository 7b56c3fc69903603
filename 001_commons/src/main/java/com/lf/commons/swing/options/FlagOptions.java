package com.lf.commons.swing.options;

import com.lf.commons.config.Settings;
import com.lf.commons.gui.options.SuppressedOptionsPanel;

/**
 * The "do not show again" flags of the status report dialogs; they are kept by
 * {@link SuppressedOptionsPanel}.
 */
public final class FlagOptions {

	private FlagOptions() {
	}

	/**
	 * Both methods only pass through to SuppressedOptionsPanel, so flags read here and those it
	 * edits share one store.
	 */
	public static boolean getFlag(String section, Settings settings, String flag, boolean defaultValue) {
		return SuppressedOptionsPanel.isShown(section, settings, flag, defaultValue);
	}

	public static void setFlag(String section, Settings settings, String flag, boolean shown) {
		SuppressedOptionsPanel.setShown(section, settings, flag, shown);
	}
}
