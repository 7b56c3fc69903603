package com.lf.commons.config;

import com.lf.commons.settings.SettingsStore;

/**
 * A part of a unit that stores its state in the settings of the unit under a name space.
 */
public interface ConfigurationUnit {

	/**
	 * Restores the state from the settings.
	 * @param namespace The name space
	 * @param config The settings
	 */
	void configureUnit(String namespace, SettingsStore config);

	/**
	 * Stores the state in the settings.
	 * @param namespace The name space
	 * @param config The settings
	 */
	void storeUnit(String namespace, SettingsStore config);

	/**
	 * Called after the unit was registered.
	 * @param config The manager
	 * @param namespace The name space
	 */
	void unitRegistered(ConfigurationManager config, String namespace);

	/**
	 * Called after the unit was unregistered.
	 * @param config The manager
	 * @param namespace The name space
	 */
	void unitUnregistered(ConfigurationManager config, String namespace);
}
