package com.lf.commons.license;

import com.lf.commons.i18n.LocaleId;

/**
 * A licence agreement text in one language.
 */
public class LicenseText {

	/**
	 * The constructor stores all three values as given, without any check for null or empty text.
	 */
	private final String title;

	private final LocaleId locale;

	private final String text;

	/**
	 * Creates a licence text.
	 * @param title The title, or an empty text
	 * @param locale The language of the text
	 * @param text The text
	 */
	public LicenseText(String title, LocaleId locale, String text) {
		this.title = title;
		this.locale = locale;
		this.text = text;
	}
}
