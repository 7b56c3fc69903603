package com.lf.commons.docking;

import com.lf.commons.settings.SettingsStore;
import com.lf.commons.unit.UnitSettings;

/**
 * Keeps the plain properties of a docked unit in the settings, as {@link UnitSettings} does.
 */
public class Units {

	/**
	 * Only static methods; no instances.
	 */
	private Units() {
	}

	/**
	 * Restores the properties of a unit.
	 *
	 * @param unitName the unit name
	 * @param settings the settings
	 * @param unit the unit
	 */
	public static void configure(String unitName, SettingsStore settings, Object unit) {
		// Both methods pass straight to UnitSettings, so a unit behaves the same whichever class
		// stores it.
		UnitSettings.configure(unitName, settings, unit);
	}

	/**
	 * Stores the properties of a unit.
	 *
	 * @param unitName the unit name
	 * @param settings the settings
	 * @param unit the unit
	 */
	public static void store(String unitName, SettingsStore settings, Object unit) {
		UnitSettings.store(unitName, settings, unit);
	}
}
