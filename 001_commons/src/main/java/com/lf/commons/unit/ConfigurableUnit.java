package com.lf.commons.unit;

import com.lf.commons.config.Settings;

/**
 * A unit that a {@link UnitRegistry} configures from its settings and whose settings it stores.
 */
public interface ConfigurableUnit {

	/**
	 * Configures the unit from the settings stored under its name.
	 *
	 * @param unitName the name the unit is registered under
	 * @param settings the settings
	 */
	void configureUnit(String unitName, Settings settings);

	/**
	 * Stores the state of the unit in the settings under its name.
	 *
	 * @param unitName the name the unit is registered under
	 * @param settings the settings
	 */
	void storeUnit(String unitName, Settings settings);

	/**
	 * Called after the unit was registered.
	 *
	 * @param registry the registry
	 * @param unitName the name the unit is registered under
	 */
	void unitRegistered(UnitRegistry registry, String unitName);

	/**
	 * Called after the unit was unregistered.
	 *
	 * @param registry the registry
	 * @param unitName the name the unit was registered under
	 */
	void unitUnregistered(UnitRegistry registry, String unitName);
}
