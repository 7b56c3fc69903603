package com.lf.commons.persist;

import com.lf.commons.config.Settings;

/**
 * A provider of the settings of the application.
 */
public interface SettingsProvider {

	/**
	 * Gets the settings.
	 * @return The settings
	 */
	Settings getSettings();
}
