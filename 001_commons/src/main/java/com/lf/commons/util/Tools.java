package com.lf.commons.util;

import com.lf.commons.core.Help;

/**
 * Tools: the members of {@link CommonUtils} plus opening help pages.
 */
public class Tools extends CommonUtils {

	protected Tools() {
	}

	/**
	 * Opens a help page.
	 * @param helpId The help id
	 */
	public static void openHelp(String helpId) {
		// The help id is passed on unchanged, with no check here.
		Help.showHelp(helpId);
	}
}
