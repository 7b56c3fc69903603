package com.lf.commons.util;

/**
 * Data helpers: the members of {@link CommonUtils}.
 */
public class DataUtils extends CommonUtils {

	protected DataUtils() {
	}
}
