package com.lf.commons.settings;

/**
 * A store of settings that units read and write by key; {@link com.lf.commons.config.Settings}
 * is the store.
 */
public interface SettingsStore {

	/**
	 * Gets a value converted to the given type.
	 * @param key The key
	 * @param type The type of the result
	 * @param defaultValue The value returned if the key is not set
	 * @return The value or the default value
	 */
	Object get(String key, Class type, Object defaultValue);

	/**
	 * Gets a number.
	 * @param key The key
	 * @param defaultValue The value returned if the key is not set
	 * @return The number or the default value
	 */
	int getInt(String key, int defaultValue);

	/**
	 * Sets a value; a null value removes the key.
	 * @param key The key
	 * @param value The value
	 */
	void put(String key, Object value);
}
