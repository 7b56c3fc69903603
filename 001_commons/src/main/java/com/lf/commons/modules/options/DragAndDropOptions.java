package com.lf.commons.modules.options;

import com.lf.commons.config.Settings;
import com.lf.commons.gui.options.DragAndDropOptionsPanel;

/**
 * The drag and drop settings as the main window reads them; they are kept by
 * {@link DragAndDropOptionsPanel}.
 */
public final class DragAndDropOptions {

	private DragAndDropOptions() {
	}

	public static boolean isEnabled(String section, Settings settings) {
		return DragAndDropOptionsPanel.isDndEnabled(section, settings);
	}

	/**
	 * The action name is passed on unchanged; the panel decides whether that drag and drop action
	 * is on.
	 */
	public static boolean isActionEnabled(String section, Settings settings, String action) {
		return DragAndDropOptionsPanel.isDndOptionEnabled(section, settings, action);
	}
}
