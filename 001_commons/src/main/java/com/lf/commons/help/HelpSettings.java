package com.lf.commons.help;

/**
 * The settings of the help links menu, kept among the preferences of the application.
 */
public class HelpSettings {

	/**
	 * Creates the settings.
	 */
	public HelpSettings() {
	}
}
