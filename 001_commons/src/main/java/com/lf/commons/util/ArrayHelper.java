package com.lf.commons.util;

/**
 * Array helpers: the members of {@link CommonUtils}.
 */
public class ArrayHelper extends CommonUtils {

	/**
	 * Protected so that only subclasses create instances; all members are static.
	 */
	protected ArrayHelper() {
	}
}
