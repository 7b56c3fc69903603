package com.lf.commons.prefs;

import com.lf.commons.config.ComponentSettings;
import com.lf.commons.config.Settings;

import java.awt.Component;

/**
 * Stores the state of components as preferences and restores it (see {@link ComponentSettings}).
 */
public class PreferenceHelper {

	private PreferenceHelper() {
	}

	/**
	 * Restores the state of a component.
	 * @param prefix The prefix of the keys
	 * @param config The settings
	 * @param component The component
	 * @param name The name of the component
	 */
	public static void restore(String prefix, Settings config, Component component, String name) {
		// The prefix and name must match those given to store, or the stored values are not found.
		ComponentSettings.load(prefix, config, component, name);
	}

	/**
	 * Stores the state of a component.
	 * @param prefix The prefix of the keys
	 * @param config The settings
	 * @param component The component
	 * @param name The name of the component
	 */
	public static void store(String prefix, Settings config, Component component, String name) {
		// Writes under the same prefix and name that restore reads.
		ComponentSettings.store(prefix, config, component, name);
	}
}
