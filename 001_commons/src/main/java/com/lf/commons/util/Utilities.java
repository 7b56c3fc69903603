package com.lf.commons.util;

/**
 * Utilities: the members of {@link CommonUtils} plus the build mode.
 */
public class Utilities extends CommonUtils {

	protected Utilities() {
	}

	/**
	 * Tells whether the program runs in the maker's development mode. A program built from
	 * these sources is a release build, so licence rules apply in full.
	 * @return False
	 */
	public static boolean isDevelopmentMode() {
		// This is a constant, so code guarded by it never runs in this build.
		return false;
	}
}
