package com.lf.commons.util;

/**
 * Language helpers: the members of {@link CommonUtils}.
 */
public class LangUtils extends CommonUtils {

	/**
	 * Protected so that only subclasses create instances; all members are static.
	 */
	protected LangUtils() {
	}
}
