package com.lf.commons.i18n;

import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * The flag icons of locales: <code>com/lf/commons/resource/flags/&lt;country&gt;_16.png</code>
 * with the country code in lower case.
 */
public class Flags {

	private Flags() {
	}

	/**
	 * Gets the flag icon of a locale.
	 * @param locale The locale
	 * @return The icon, or null if there is none for its country
	 */
	public static ImageIcon getFlag(LocaleId locale) {
		// A locale without a country gets no flag, and no resource is looked up.
		if (locale.getCountry().isEmpty()) return null;
		// Lower-cases with the root locale so the path does not depend on the default locale; for
		// example, "IT" never turns into a dotless i.
		URL url = Flags.class.getResource("/com/lf/commons/resource/flags/" + locale.getCountry().toLowerCase(Locale.ROOT) + "_16.png");
		return (url != null) ? new ImageIcon(url) : null;
	}
}
