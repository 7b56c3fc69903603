package com.lf.commons.swing.options;

import com.lf.commons.config.Settings;

/**
 * Reads the check boxes stored in a settings section, such as the kinds of data a status
 * report gathers ("OptionsSupport"). A box that was never stored counts as ticked.
 */
public final class CheckOptions {

	private CheckOptions() {
	}

	public static boolean isSelected(String section, Settings settings, String key) {
		// The key is section and key joined by a colon; a missing key reads as true.
		return settings.getBoolean(section + ":" + key, true);
	}
}
