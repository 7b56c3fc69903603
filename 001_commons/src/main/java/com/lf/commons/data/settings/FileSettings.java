package com.lf.commons.data.settings;

import com.lf.commons.config.Settings;

/**
 * The settings of files, kept in the settings of a registry under <code>section:name</code>: the
 * location of the key store (<code>keyStoreLocation</code>).
 */
public class FileSettings {

	private FileSettings() {
	}

	/**
	 * Gets the location of the key store.
	 * @param section The section, e.g. <code>OptionsFiles</code>
	 * @param registryName The name of the registry
	 * @param defaultValue The value if none is stored
	 * @return The location
	 */
	public static String getKeyStoreLocation(String section, String registryName, String defaultValue) {
		Settings settings = GuiSettings.getSettings(registryName);
		// The key is section plus ":keyStoreLocation", e.g. "OptionsFiles:keyStoreLocation". When
		// the application's registry has another name, the default is returned.
		return (settings != null) ? (String) settings.get(section + ":keyStoreLocation", String.class, defaultValue) : defaultValue;
	}
}
