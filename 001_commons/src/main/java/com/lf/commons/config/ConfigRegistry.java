package com.lf.commons.config;

/**
 * A registry of units whose settings are kept in one file.
 */
public interface ConfigRegistry {

	/**
	 * Gets the settings of the file.
	 * @return The settings
	 */
	Settings getRegistryFile();
}
