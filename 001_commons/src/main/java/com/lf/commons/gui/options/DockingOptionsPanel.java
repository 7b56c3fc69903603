/*
 * Declares the docking options page as ten form fields, eight flags and two numbers, built by the
 * base class's addFlag and addNumber. Each field is paired with a static reader that looks up the
 * same name within a given section through key(section, name). Callers can therefore read a
 * docking setting without building or opening the page. Every reader takes its fallback from the
 * caller, not from the form, so the two agree only when callers pass the same defaults as
 * buildForm.
 */
package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

/**
 * The option page of the docking windows (section "OptionsDocking"): docked mode, tab groups
 * per place, the edges, hiding on Escape, sticky mode and the window features, with the readers
 * of these settings.
 */
@SuppressWarnings("serial")
public class DockingOptionsPanel extends OptionsPageBase {

	/** The number of tab groups per place when none is stored. */
	public static final int DEFAULT_PANELS = 2;

	/** The sticky mode when none is stored. */
	public static final int DEFAULT_STICKY = 1;

	/**
	 * These names are shared between buildForm and the readers below, so a field and its reader
	 * must use the same constant or the reader will look up a different key.
	 */
	static final String DOCKED = "docked";
	static final String PANELS = "panels";
	static final String LEFT_EDGE = "leftEdge";
	static final String RIGHT_EDGE = "rightEdge";
	static final String BOTTOM_EDGE = "bottomEdge";
	static final String HIDE_ON_ESCAPE = "hideOnEscape";
	static final String STICKY = "sticky";
	static final String FLOATABLE = "floatable";
	static final String MAXIMIZABLE = "maximizable";
	static final String CLOSABLE = "closable";

	@Titles(value = { @Title(key = "TITLE", text = "Docking window options"), @Title(key = "OVERVIEW_TEXT", text = "Docking"),
			@Title(key = "DOCKED", text = "Docked mode"), @Title(key = "PANELS", text = "Tab groups per place"),
			@Title(key = "LEFT_EDGE", text = "Left edge"), @Title(key = "RIGHT_EDGE", text = "Right edge"),
			@Title(key = "BOTTOM_EDGE", text = "Bottom edge"), @Title(key = "HIDE_ON_ESCAPE", text = "Escape hides the active window"),
			@Title(key = "STICKY", text = "Sticky mode"), @Title(key = "FLOATABLE", text = "Windows may float"),
			@Title(key = "MAXIMIZABLE", text = "Windows may be maximized"), @Title(key = "CLOSABLE", text = "Windows may be closed") })
	public DockingOptionsPanel() {
	}

	@Override
	protected void buildForm() {
		addFlag(DOCKED, text("DOCKED"), false);
		// The default is the public DEFAULT_PANELS, so callers of getPanels can pass the same
		// constant and match what the form shows when nothing is stored.
		addNumber(PANELS, text("PANELS"), DEFAULT_PANELS, 1, 2, 1);
		addFlag(LEFT_EDGE, text("LEFT_EDGE"), true);
		addFlag(RIGHT_EDGE, text("RIGHT_EDGE"), true);
		addFlag(BOTTOM_EDGE, text("BOTTOM_EDGE"), true);
		addFlag(HIDE_ON_ESCAPE, text("HIDE_ON_ESCAPE"), false);
		// DEFAULT_STICKY plays the same part for getSticky as DEFAULT_PANELS does for getPanels.
		addNumber(STICKY, text("STICKY"), DEFAULT_STICKY, 0, 2, 1);
		addFlag(FLOATABLE, text("FLOATABLE"), true);
		addFlag(MAXIMIZABLE, text("MAXIMIZABLE"), true);
		addFlag(CLOSABLE, text("CLOSABLE"), true);
	}

	/**
	 * The form default for this flag is false, so a caller passing true would disagree with the
	 * page until a value is stored.
	 */
	public static boolean isDocked(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, DOCKED), defaultValue);
	}

	/**
	 * The stored int is returned as read. These readers do not check it against the bounds given
	 * to addNumber in buildForm.
	 */
	public static int getPanels(String section, Settings settings, int defaultValue) {
		return settings.getInt(key(section, PANELS), defaultValue);
	}

	public static boolean getLeftEdge(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, LEFT_EDGE), defaultValue);
	}

	public static boolean getRightEdge(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, RIGHT_EDGE), defaultValue);
	}

	public static boolean getBottomEdge(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, BOTTOM_EDGE), defaultValue);
	}

	public static boolean isHideOnEscape(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, HIDE_ON_ESCAPE), defaultValue);
	}

	/**
	 * For consistency with the page, callers should pass DEFAULT_STICKY as the fallback.
	 */
	public static int getSticky(String section, Settings settings, int defaultValue) {
		return settings.getInt(key(section, STICKY), defaultValue);
	}

	/**
	 * Like the two readers after it, this flag defaults to true on the form, so false passed here
	 * gives a different result for a section with nothing stored.
	 */
	public static boolean isFloatable(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, FLOATABLE), defaultValue);
	}

	public static boolean isMaximizable(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, MAXIMIZABLE), defaultValue);
	}

	public static boolean isClosable(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, CLOSABLE), defaultValue);
	}
}
