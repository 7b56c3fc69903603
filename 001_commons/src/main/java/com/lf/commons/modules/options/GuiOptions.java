package com.lf.commons.modules.options;

import com.lf.commons.config.Settings;
import com.lf.commons.gui.options.GuiOptionsPanel;

/**
 * The user interface settings as the main window reads them; they are kept by
 * {@link GuiOptionsPanel}.
 */
public final class GuiOptions {

	private GuiOptions() {
	}

	public static int getMemoryDisplay(String section, Settings settings, int defaultValue) {
		return GuiOptionsPanel.getMemoryDisplay(section, settings, defaultValue);
	}

	/**
	 * Writes through the panel, so getMemoryDisplay reads back the value stored here.
	 */
	public static void setMemoryDisplay(String section, Settings settings, int percent) {
		GuiOptionsPanel.setMemoryDisplay(section, settings, percent);
	}
}
