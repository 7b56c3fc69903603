package com.lf.commons.profile;

import com.lf.commons.config.Settings;

/**
 * The settings of a profile, e.g. of a synchronisation template.
 */
public class Profile extends Settings {

	/**
	 * Creates an empty profile.
	 */
	public Profile() {
	}
}
