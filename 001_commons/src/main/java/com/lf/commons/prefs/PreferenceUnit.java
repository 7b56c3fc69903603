package com.lf.commons.prefs;

import com.lf.commons.config.Settings;

/**
 * A part of a unit whose preferences are stored in the settings of the unit under a prefix.
 */
public interface PreferenceUnit {

	/**
	 * Restores the preferences from the settings.
	 * @param prefix The prefix of the keys
	 * @param config The settings
	 */
	void configureUnit(String prefix, Settings config);

	/**
	 * Stores the preferences in the settings.
	 * @param prefix The prefix of the keys
	 * @param config The settings
	 */
	void storeUnit(String prefix, Settings config);

	/**
	 * Called after the unit was registered.
	 * @param manager The manager
	 * @param prefix The prefix of the keys
	 */
	void unitRegistered(PreferenceManager manager, String prefix);

	/**
	 * Called after the unit was unregistered.
	 * @param manager The manager
	 * @param prefix The prefix of the keys
	 */
	void unitUnregistered(PreferenceManager manager, String prefix);
}
