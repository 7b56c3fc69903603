package com.lf.commons.i18n;

import javax.swing.JComponent;

/**
 * Sets the titles of titled borders.
 */
public class BorderTitles {

	private BorderTitles() {
	}

	/**
	 * Sets the title of the titled border of a component (see
	 * {@link BorderLocalizer#setTitle(JComponent, String)}).
	 * @param component The component
	 * @param title The title
	 */
	public static void setTitle(JComponent component, String title) {
		// Delegates so that both classes set titles the same way, including titled borders nested
		// in compound borders.
		BorderLocalizer.setTitle(component, title);
	}
}
