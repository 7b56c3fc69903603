package com.lf.commons.i18n;

import com.lf.commons.core.AppContext;

import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Localises titled borders and texts.
 */
public class BorderLocalizer {

	private BorderLocalizer() {
	}

	/**
	 * Sets the title of the titled border of a component (or of the titled border inside a
	 * compound border); a component without one gets a titled border.
	 * @param component The component
	 * @param title The title
	 */
	public static void setTitle(JComponent component, String title) {
		// Searches the border itself first, then both parts of a compound border, so a title
		// nested inside a compound border is changed in place rather than replaced.
		TitledBorder titled = findTitledBorder(component.getBorder());
		if (titled != null) titled.setTitle(title);
		else component.setBorder(new TitledBorder(title));
		// Repaints in both branches so the new or changed title is shown.
		component.repaint();
	}

	/**
	 * Searches nested compound borders depth first, the outside part before the inside part.
	 * Returns null for a null border or when no titled border is found.
	 */
	private static TitledBorder findTitledBorder(Border border) {
		if (border instanceof TitledBorder) return (TitledBorder) border;
		if (border instanceof CompoundBorder) {
			TitledBorder titled = findTitledBorder(((CompoundBorder) border).getOutsideBorder());
			return (titled != null) ? titled : findTitledBorder(((CompoundBorder) border).getInsideBorder());
		}
		return null;
	}

	/**
	 * Gets the text of a class (see {@link AppContext#getString(Class, String)}).
	 * @param clazz The class
	 * @param key The key of the text
	 * @return The text
	 */
	public static String localize(Class clazz, String key) {
		return AppContext.getString(clazz, key);
	}

	/**
	 * Chooses the locale that fits a wanted locale best (see
	 * {@link Locales#bestMatch(Vector, LocaleId)}).
	 * @param locales The locales texts are deployed for
	 * @param wanted The wanted locale
	 * @return The locale, or null if the list is empty
	 */
	public static LocaleId create(Vector locales, LocaleId wanted) {
		return Locales.bestMatch(locales, wanted);
	}

	/**
	 * Tells whether a text encoding is supported.
	 * @param encoding The name of the encoding
	 * @return true if supported
	 */
	public static boolean isEncodingSupported(String encoding) {
		// A malformed name makes Charset.isSupported throw IllegalArgumentException
		// (IllegalCharsetNameException is a subclass), so such names give false.
		try {
			return encoding != null && Charset.isSupported(encoding);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
