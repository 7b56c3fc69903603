package com.lf.commons.laf.themes;

import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

/**
 * A cross-platform look and feel with themes: the Metal look and feel with its "Ocean" theme
 * (the default) or its "Steel" theme.
 */
public class ThemedLookAndFeel extends MetalLookAndFeel {

	/** The class name */
	public static final String CLASS_NAME = ThemedLookAndFeel.class.getName();

	/**
	 * Chooses the theme used when the look and feel is next applied.
	 * @param name The theme name: "Steel", or anything else for "Ocean"
	 */
	public static void setTheme(String name) {
		// The name is compared ignoring case, so "steel" picks Steel; null picks Ocean.
		MetalTheme theme = "Steel".equalsIgnoreCase(name) ? new DefaultMetalTheme() : new OceanTheme();
		// Takes effect at the next setLookAndFeel. LafManager.apply calls this before installing.
		setCurrentTheme(theme);
	}

}
