package com.lf.commons.i18n;

import java.util.Vector;

/**
 * Operations on lists of locale ids.
 */
public class Locales {

	private Locales() {
	}

	/**
	 * Chooses the locale of a list that fits a wanted locale best: the same locale, else the
	 * first of the same language, else the first of the list.
	 * @param supported The supported locale ids
	 * @param wanted The wanted locale id
	 * @return The best match, or null if the list is empty
	 */
	public static LocaleId bestMatch(Vector supported, LocaleId wanted) {
		if (supported == null || supported.isEmpty()) return null;
		// Exact match by written form, through LocaleId.equals.
		if (supported.contains(wanted)) return wanted;
		String language = LocaleId.toLocale(wanted).getLanguage();
		// Compares two-letter language codes, so "ger" matches "deu_DE". Every element must be a
		// LocaleId.
		for (Object item : supported)
			if (LocaleId.toLocale((LocaleId) item).getLanguage().equals(language)) return (LocaleId) item;
		// A non-empty list always yields a result, even when no language matches.
		return (LocaleId) supported.firstElement();
	}

	/**
	 * Joins the locale ids of a list.
	 * @param locales The locale ids
	 * @param separator The text between two ids
	 * @return The ids as written, e.g. "eng_US|ger_DE"
	 */
	public static String join(Vector locales, String separator) {
		StringBuilder text = new StringBuilder();
		for (Object locale : locales) {
			// The separator goes only between ids; an empty list gives "".
			if (text.length() > 0) text.append(separator);
			text.append(locale);
		}
		return text.toString();
	}
}
