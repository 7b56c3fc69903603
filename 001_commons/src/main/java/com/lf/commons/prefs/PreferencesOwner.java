package com.lf.commons.prefs;

import com.lf.commons.config.Settings;

/**
 * An owner of the preferences of the application.
 */
public interface PreferencesOwner {

	/**
	 * Gets the preferences.
	 * @return The settings
	 */
	Settings getPreferences();
}
