package com.lf.commons.config;

/**
 * Copies settings.
 */
public class ConfigUtil {

	private ConfigUtil() {
	}

	/**
	 * Copies all values of settings into other settings (same as
	 * {@link ConfigCopy#copy(Settings, Settings)}).
	 * @param source The settings copied
	 * @param target The settings the values are put into
	 */
	public static void copy(Settings source, Settings target) {
		// Same as ConfigCopy.copy: an empty prefix keeps the keys.
		ConfigurationUtils.merge(source, target, "");
	}
}
