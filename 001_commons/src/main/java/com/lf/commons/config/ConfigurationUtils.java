package com.lf.commons.config;

/**
 * Merges settings.
 */
public class ConfigurationUtils {

	private ConfigurationUtils() {
	}

	/**
	 * Puts all values of settings into other settings under prefixed keys; lists are copied, not
	 * shared.
	 * @param source The settings merged
	 * @param target The settings the values are put into
	 * @param prefix The text put before each key, e.g. <code>"pageFormat."</code>
	 */
	public static void merge(Settings source, Settings target, String prefix) {
		// keys() returns a copy, so putting into the target is fine even when it is the source.
		for (String key : source.keys()) {
			Object value = source.get(key, null);
			// Arrays are cloned, so changing one side's array does not touch the other. Other
			// values, nested settings too, are shared.
			if (value instanceof String[]) value = ((String[]) value).clone();
			else if (value instanceof byte[]) value = ((byte[]) value).clone();
			target.put(prefix + key, value);
		}
	}
}
