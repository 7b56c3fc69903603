package com.lf.commons.i18n;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * A locale as the application names it: a three-letter language code (ISO 639-2, e.g.
 * <code>eng</code> or <code>ger</code>) and an optional two-letter country code, written
 * <code>eng_US</code>.
 */
public class LocaleId implements Comparable<LocaleId>, Serializable {

	private static final long serialVersionUID = 1L;

	/** The bibliographic ISO 639-2 codes that differ from the terminology codes Java uses. */
	private static final String[][] BIBLIOGRAPHIC = { { "alb", "sqi" }, { "arm", "hye" },
			{ "baq", "eus" }, { "bur", "mya" }, { "chi", "zho" }, { "cze", "ces" }, { "dut", "nld" },
			{ "fre", "fra" }, { "geo", "kat" }, { "ger", "deu" }, { "gre", "ell" }, { "ice", "isl" },
			{ "mac", "mkd" }, { "mao", "mri" }, { "may", "msa" }, { "per", "fas" }, { "rum", "ron" },
			{ "slo", "slk" }, { "tib", "bod" }, { "wel", "cym" } };

	/** Two-letter language codes by three-letter code (both forms of ISO 639-2). */
	private static Map<String, String> languages;

	private final String language;

	private final String country;

	/**
	 * Creates a locale id.
	 * @param language The language code
	 * @param country The country code, or null or empty for none
	 */
	public LocaleId(String language, String country) {
		// A language is required; a country is optional.
		if (language == null || language.isEmpty()) throw new IllegalArgumentException("Missing language");
		// Codes are normalised (language lower case, country upper case). Because equals and
		// hashCode use toString, "ENG_us" and "eng_US" are equal.
		this.language = language.toLowerCase(Locale.ROOT);
		// A null country is stored as empty, so getCountry never returns null.
		this.country = (country == null) ? "" : country.toUpperCase(Locale.ROOT);
	}

	/**
	 * Parses a locale id written as <code>language[_COUNTRY]</code>.
	 * @param text The text
	 * @return The locale id
	 * @throws IllegalArgumentException If the text is no locale id
	 */
	public static LocaleId parse(String text) {
		// Accepts a two- or three-letter language with an optional two-letter country, ignoring
		// surrounding whitespace. For example, " ger_de " gives ger_DE.
		if (text == null || !text.trim().matches("[A-Za-z]{2,3}(_[A-Za-z]{2})?"))
			throw new IllegalArgumentException("Invalid locale " + text);
		String[] parts = text.trim().split("_");
		return new LocaleId(parts[0], parts.length > 1 ? parts[1] : null);
	}

	/**
	 * Gets the locale id of a code (same as {@link #parse(String)}).
	 * @param code The code, e.g. <code>eng_US</code>
	 * @return The locale id
	 */
	public static LocaleId forCode(String code) {
		return parse(code);
	}

	/**
	 * Converts a locale id to a Java locale.
	 * @param id The locale id
	 * @return The Java locale
	 */
	public static Locale toLocale(LocaleId id) {
		// Maps either form of a three-letter code to Java's two-letter code. Codes without a
		// mapping are passed on unchanged.
		String code = getLanguageCodes().get(id.language);
		return new Locale(code != null ? code : id.language, id.country);
	}

	/**
	 * Gets the name of a locale as shown to the user.
	 * @param id The locale id
	 * @param inLocale The locale of the name, or null for the default locale
	 * @return The name, e.g. "English (United States)"
	 */
	public static String getDisplayName(LocaleId id, LocaleId inLocale) {
		Locale locale = toLocale(id);
		return (inLocale == null) ? locale.getDisplayName() : locale.getDisplayName(toLocale(inLocale));
	}

	/**
	 * Gets the locale ids that stand for the given one: the same language, written with either
	 * code, with no country or with a country Java has a locale of that language for.
	 * @param id The locale id
	 * @return The aliases, the locale id itself included
	 */
	public static Vector<LocaleId> getAliases(LocaleId id) {
		Vector<LocaleId> aliases = new Vector<LocaleId>();
		aliases.add(id);
		String iso2 = toLocale(id).getLanguage();
		Vector<String> codes = new Vector<String>();
		// Collects every three-letter code that maps to the language, e.g. "ger" and "deu" for
		// "de", then adds the two-letter code itself.
		for (Map.Entry<String, String> entry : getLanguageCodes().entrySet())
			if (entry.getValue().equals(iso2)) codes.add(entry.getKey());
		codes.add(iso2);
		for (String code : codes) {
			addAlias(aliases, new LocaleId(code, null));
			for (Locale locale : Locale.getAvailableLocales())
				if (locale.getLanguage().equals(iso2) && locale.getCountry().matches("[A-Z]{2}"))
					addAlias(aliases, new LocaleId(code, locale.getCountry()));
		}
		return aliases;
	}

	private static void addAlias(Vector<LocaleId> aliases, LocaleId alias) {
		// Vector.contains uses equals, i.e. the written form, so no alias is listed twice.
		if (!aliases.contains(alias)) aliases.add(alias);
	}

	/**
	 * Built once, lazily. Synchronized so that only one thread builds the map and every caller
	 * gets the finished one.
	 */
	private static synchronized Map<String, String> getLanguageCodes() {
		if (languages == null) {
			Map<String, String> codes = new HashMap<String, String>();
			for (String code : Locale.getISOLanguages()) {
				try {
					// Languages without a three-letter code throw here and are left out.
					codes.put(new Locale(code).getISO3Language(), code);
				} catch (Exception e) {
					// no three-letter code
				}
			}
			// Each bibliographic code is mapped to the same two-letter code as its terminology
			// pair. A pair is skipped when Java lacks the terminology code.
			for (String[] pair : BIBLIOGRAPHIC)
				if (codes.containsKey(pair[1])) codes.put(pair[0], codes.get(pair[1]));
			languages = codes;
		}
		return languages;
	}

	/**
	 * Gets the language code.
	 * @return The language code
	 */
	public String getLanguage() {
		return this.language;
	}

	/**
	 * Gets the country code.
	 * @return The country code, or an empty string
	 */
	public String getCountry() {
		return this.country;
	}

	@Override
	public int compareTo(LocaleId other) {
		// Orders by written form, which is consistent with equals.
		return toString().compareTo(other.toString());
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof LocaleId) && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Gets the locale id as written: <code>language[_COUNTRY]</code>.
	 * @return The text
	 */
	@Override
	public String toString() {
		return this.country.isEmpty() ? this.language : this.language + "_" + this.country;
	}
}
