package com.lf.commons.unit;

import com.lf.commons.config.ComponentSettings;
import com.lf.commons.settings.SettingsStore;

import java.awt.Component;

/**
 * Binds the state of components to the settings of a unit, as {@link ComponentSettings} does.
 */
public class ComponentBinder {

	/**
	 * Only static methods; never instantiated.
	 */
	private ComponentBinder() {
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
		// load, loadFromConfig and read do the same thing. A value stored by any of the store
		// methods can be restored by any of them, as long as namespace and name match.
		ComponentSettings.load(namespace, settings, component, name);
	}

	/**
	 * Restores the state of a component.
	 *
	 * @param namespace the name space, the unit name
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component in the name space
	 */
	public static void loadFromConfig(String namespace, SettingsStore settings, Component component, String name) {
		ComponentSettings.load(namespace, settings, component, name);
	}

	/**
	 * Restores the state of a component.
	 *
	 * @param namespace the name space, the unit name
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component in the name space
	 */
	public static void read(String namespace, SettingsStore settings, Component component, String name) {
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
		// save, saveToConfig, write and store all write the same entry for a given namespace and
		// name. Using different names on load and store leaves the component at its default.
		ComponentSettings.store(namespace, settings, component, name);
	}

	/**
	 * Stores the state of a component.
	 *
	 * @param namespace the name space, the unit name
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component in the name space
	 */
	public static void saveToConfig(String namespace, SettingsStore settings, Component component, String name) {
		ComponentSettings.store(namespace, settings, component, name);
	}

	/**
	 * Stores the state of a component.
	 *
	 * @param namespace the name space, the unit name
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component in the name space
	 */
	public static void write(String namespace, SettingsStore settings, Component component, String name) {
		ComponentSettings.store(namespace, settings, component, name);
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
		ComponentSettings.store(namespace, settings, component, name);
	}
}
