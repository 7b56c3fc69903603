package com.lf.commons.support.settings;

import com.lf.commons.config.Settings;

/**
 * The largest file the editor opens, kept in the settings as a size text such as "5M".
 */
public final class MaxFileSizeSetting {

	/** The key of the setting. */
	public static final String KEY = "MaxFileSize";

	private MaxFileSizeSetting() {
	}

	/**
	 * Gets the largest file size.
	 *
	 * @param settings the settings
	 * @param defaultValue the size text when none is set
	 * @return the size text
	 */
	public static String get(Settings settings, String defaultValue) {
		// The text is returned as stored and not turned into a number, so "5M" comes back as "5M".
		return (String) settings.get(KEY, String.class, defaultValue);
	}
}
