package com.lf.commons.settings;

import com.lf.commons.config.Settings;

/**
 * A manager of the options of the application.
 */
public interface SettingsManager {

	/**
	 * Gets the options.
	 * @return The settings
	 */
	Settings getOptions();
}
