package com.lf.commons.support;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;

/**
 * Tells how a password field shows its password: its echo character (empty for clear text) and
 * whether it may be edited. Also holds the texts of the database connection checks.
 */
@I18nBorders(strings = { @I18nString(key = "MESSAGE_CHECK_OK", text = "Connection %name% is OK"),
		@I18nString(key = "MESSAGE_CHECK_CANCELLED", text = "The connection check has been cancelled"),
		@I18nString(key = "MESSAGE_CHECK_FAILED", text = "The connection check has failed"),
		@I18nString(key = "DBCONN_XML_SUFFIX", text = "Database Connection Definition (*.xml)") })
public class PasswordSource {

	// Each source has its own settings, and getPasswordOptions hands out this same object, so a
	// change made by a caller shows in the source.
	private final Settings options = new Settings();

	/**
	 * Constructor
	 *
	 * @param echoChar the character shown for each one of the password, empty for clear text
	 * @param editable whether the password may be edited
	 */
	public PasswordSource(String echoChar, boolean editable) {
		// An empty string means clear text, not a blank echo character.
		options.put("echoChar", echoChar);
		options.put("editable", editable);
	}

	/**
	 * Gets the options: {@code echoChar} (a string) and {@code editable} (a boolean).
	 */
	public Settings getPasswordOptions() {
		return options;
	}
}
