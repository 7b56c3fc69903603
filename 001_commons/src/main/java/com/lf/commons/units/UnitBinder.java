package com.lf.commons.units;

import com.lf.commons.config.ComponentSettings;
import com.lf.commons.settings.SettingsStore;

import java.awt.Component;

/**
 * Binds the state of the components of a unit to its settings, as {@link ComponentSettings} does.
 */
public class UnitBinder {

	/**
	 * Only static methods; never instantiated.
	 */
	private UnitBinder() {
	}

	/**
	 * Restores the state of a component.
	 *
	 * @param namespace the name space, the unit name
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component in the name space
	 */
	public static void load(String namespace, SettingsStore settings, Component component, String name) {
		// Pairs with save; both take the same namespace and name, or nothing is restored.
		ComponentSettings.load(namespace, settings, component, name);
	}

	/**
	 * Stores the state of a component.
	 *
	 * @param namespace the name space, the unit name
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component in the name space
	 */
	public static void save(String namespace, SettingsStore settings, Component component, String name) {
		// The entry is keyed by namespace and name, so two components given the same name share
		// one stored state.
		ComponentSettings.store(namespace, settings, component, name);
	}
}
