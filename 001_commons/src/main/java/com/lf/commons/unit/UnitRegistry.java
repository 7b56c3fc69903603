package com.lf.commons.unit;

import com.lf.commons.config.Settings;

import java.io.File;

/**
 * A registry of named units. A registered unit is configured from the stored settings under its
 * name, and its settings are stored again when it is unregistered or the registry is saved.
 */
public interface UnitRegistry {

	/**
	 * Registers a unit under a name: a {@link ConfigurableUnit} is configured from the settings
	 * stored under that name and is told of the registration.
	 *
	 * @param name the unit name, the key of its settings
	 * @param unit the unit
	 */
	void register(String name, Object unit);

	/**
	 * Stores the settings of a registered unit and removes it from the registry.
	 *
	 * @param unit the unit
	 */
	void unregister(Object unit);

	/**
	 * Tells if a unit is registered.
	 *
	 * @param unit the unit
	 * @return true if the unit is registered
	 */
	boolean contains(Object unit);

	/**
	 * Returns the name of the registry, e.g. the name of the file its settings are kept in.
	 *
	 * @return the name
	 */
	String getName();

	/**
	 * Returns the settings that the registered units are configured from.
	 *
	 * @return the settings
	 */
	Settings getSettings();

	/**
	 * Gets the folder the application keeps its data in, where the settings are stored.
	 *
	 * @return the folder
	 */
	File getDataFolder();
}
