package com.lf.commons.unit;

import com.lf.commons.config.ComponentSettings;
import com.lf.commons.settings.SettingsStore;

import java.awt.Component;

/**
 * Keeps the state of the components of a unit in its settings, as {@link ComponentSettings} does.
 */
public class UnitSupport {

	/**
	 * Only static methods; never instantiated.
	 */
	private UnitSupport() {
	}

	/**
	 * Restores the state of a component.
	 *
	 * @param namespace the name space, the unit name
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component in the name space
	 */
	public static void configure(String namespace, SettingsStore settings, Component component, String name) {
		// configure and configureComponent do the same thing. Either one restores what store or
		// storeComponent wrote under the same namespace and name.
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
	public static void store(String namespace, SettingsStore settings, Component component, String name) {
		// store and storeComponent write the same entry. A different name on restore leaves the
		// component at its default.
		ComponentSettings.store(namespace, settings, component, name);
	}

	/**
	 * Restores the state of a component.
	 *
	 * @param namespace the name space, the unit name
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component in the name space
	 */
	public static void configureComponent(String namespace, SettingsStore settings, Component component, String name) {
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
	public static void storeComponent(String namespace, SettingsStore settings, Component component, String name) {
		ComponentSettings.store(namespace, settings, component, name);
	}
}
