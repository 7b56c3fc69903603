package com.lf.commons.data.settings;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.unit.UnitRegistry;

import java.util.logging.Level;

/**
 * The settings of the user interface, kept in the settings of a registry under
 * <code>section:name</code>: the log level (<code>logLevel</code>), the zoom in percent
 * (<code>zoom</code>), the monitor of the event dispatch thread (<code>edtMonitor</code>,
 * <code>edtMonitorThreshold</code> in seconds) and the automatic saving of the preferences
 * (<code>autoSave</code>, <code>autoSaveMinutes</code>).
 */
public class GuiSettings {

	private GuiSettings() {
	}

	/**
	 * Gets the settings of the registry of the application if it has the given name.
	 * @param registryName The name of the registry
	 * @return The settings, or null if no such registry is set
	 */
	static Settings getSettings(String registryName) {
		UnitRegistry registry = AppContext.getRegistry();
		// The name must match exactly. Otherwise null is returned, so the getters return their
		// defaults and setLogLevel stores nothing.
		return (registry != null && registry.getName().equals(registryName)) ? registry.getSettings() : null;
	}

	private static Object get(String section, String registryName, String name, Object defaultValue) {
		Settings settings = getSettings(registryName);
		// The requested type is the default's class, which keeps the callers' casts valid. The
		// default must not be null. The key is, for example, "OptionsGUI:zoom".
		return (settings != null) ? settings.get(section + ":" + name, defaultValue.getClass(), defaultValue) : defaultValue;
	}

	/**
	 * Stores the log level.
	 * @param section The section, e.g. <code>OptionsGUI</code>
	 * @param registryName The name of the registry
	 * @param level The level
	 */
	public static void setLogLevel(String section, String registryName, Level level) {
		Settings settings = getSettings(registryName);
		// Stored as the level name, e.g. "INFO", not its number.
		if (settings != null) settings.put(section + ":logLevel", level.getName());
	}

	/**
	 * Gets the zoom of the user interface.
	 * @param section The section
	 * @param registryName The name of the registry
	 * @param defaultValue The value if none is stored
	 * @return The zoom in percent
	 */
	public static int getZoom(String section, String registryName, int defaultValue) {
		// The boxed default makes the value be read as an Integer, so this cast holds.
		return ((Integer) get(section, registryName, "zoom", Integer.valueOf(defaultValue))).intValue();
	}

	/**
	 * Tells whether the event dispatch thread is monitored.
	 * @param section The section
	 * @param registryName The name of the registry
	 * @param defaultValue The value if none is stored
	 * @return true if monitored
	 */
	public static boolean isEdtMonitorEnabled(String section, String registryName, boolean defaultValue) {
		// The boxed default makes the value be read as a Boolean, so this cast holds.
		return ((Boolean) get(section, registryName, "edtMonitor", Boolean.valueOf(defaultValue))).booleanValue();
	}

	/**
	 * Gets the time the event dispatch thread may hang.
	 * @param section The section
	 * @param registryName The name of the registry
	 * @param defaultValue The value if none is stored
	 * @return The time in seconds
	 */
	public static int getEdtMonitorThreshold(String section, String registryName, int defaultValue) {
		return ((Integer) get(section, registryName, "edtMonitorThreshold", Integer.valueOf(defaultValue))).intValue();
	}

	/**
	 * Tells whether the preferences are saved automatically.
	 * @param section The section
	 * @param registryName The name of the registry
	 * @param defaultValue The value if none is stored
	 * @return true if saved automatically
	 */
	public static boolean isAutoSaveEnabled(String section, String registryName, boolean defaultValue) {
		return ((Boolean) get(section, registryName, "autoSave", Boolean.valueOf(defaultValue))).booleanValue();
	}

	/**
	 * Gets the time between two automatic savings of the preferences.
	 * @param section The section
	 * @param registryName The name of the registry
	 * @param defaultValue The value if none is stored
	 * @return The time in minutes
	 */
	public static int getAutoSaveMinutes(String section, String registryName, int defaultValue) {
		return ((Integer) get(section, registryName, "autoSaveMinutes", Integer.valueOf(defaultValue))).intValue();
	}
}
