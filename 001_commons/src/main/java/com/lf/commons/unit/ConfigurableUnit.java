package com.lf.commons.unit;

import com.lf.commons.config.Settings;

/**
 * A unit that a {@link UnitRegistry} configures from its settings and whose settings it stores.
 * Unless it says otherwise, it does nothing when it is registered or unregistered.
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
	 * Called after the unit was registered; does nothing unless overridden.
	 *
	 * @param registry the registry
	 * @param unitName the name the unit is registered under
	 */
	default void unitRegistered(UnitRegistry registry, String unitName) {
	}

	/**
	 * Called after the unit was unregistered; does nothing unless overridden.
	 *
	 * @param registry the registry
	 * @param unitName the name the unit was registered under
	 */
	default void unitUnregistered(UnitRegistry registry, String unitName) {
	}
}
