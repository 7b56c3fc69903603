package com.lf.commons.config;

/**
 * Copies settings.
 */
public class ConfigCopy {

	private ConfigCopy() {
	}

	/**
	 * Copies all values of settings into other settings; lists are copied, not shared.
	 * @param source The settings copied
	 * @param target The settings the values are put into
	 */
	public static void copy(Settings source, Settings target) {
		// Same as ConfigurationUtils.merge with an empty prefix.
		ConfigurationUtils.merge(source, target, "");
	}
}
