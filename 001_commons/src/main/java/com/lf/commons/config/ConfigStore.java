package com.lf.commons.config;

import java.awt.Component;
import java.io.File;

/**
 * A store of configuration kept in a file; its static methods store and restore the state of
 * components in settings (see {@link ComponentSettings}).
 */
public interface ConfigStore {

	/**
	 * Gets the configuration.
	 * @return The settings
	 */
	Settings getConfig();

	/**
	 * Gets the file the configuration is stored in.
	 * @return The file
	 */
	File getStorageFile();

	/**
	 * Gets the file the configuration is stored in (same as {@link #getStorageFile()}).
	 * @return The file
	 */
	File getConfigFile();

	/**
	 * Restores the state of a component.
	 * @param namespace The name space, e.g. the unit name
	 * @param settings The settings
	 * @param component The component
	 * @param name The name of the component in the name space
	 */
	static void restore(String namespace, Settings settings, Component component, String name) {
		// Settings is a SettingsStore, so it is passed on directly. Static interface methods are
		// called as ConfigStore.restore; implementing classes do not inherit them.
		ComponentSettings.load(namespace, settings, component, name);
	}

	/**
	 * Stores the state of a component.
	 * @param namespace The name space, e.g. the unit name
	 * @param settings The settings
	 * @param component The component
	 * @param name The name of the component in the name space
	 */
	static void store(String namespace, Settings settings, Component component, String name) {
		// Same keys as restore reads, through ComponentSettings.store.
		ComponentSettings.store(namespace, settings, component, name);
	}
}
