package com.lf.commons.profile;

import com.lf.commons.config.ConfigCopy;

/**
 * Operations on profiles.
 */
public class ProfileUtils {

	private ProfileUtils() {
	}

	/**
	 * Copies all values of a profile into another profile.
	 * @param source The profile copied
	 * @param target The profile the values are put into
	 */
	public static void copy(Profile source, Profile target) {
		// Values go from source into target; swapping the arguments copies the other way.
		ConfigCopy.copy(source, target);
	}
}
