package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

/**
 * The option page of drag and drop (section "OptionsDragAndDrop"): the global switch and the
 * switch of each drag or drop action, with the readers of these settings.
 */
@SuppressWarnings("serial")
public class DragAndDropOptionsPanel extends OptionsPageBase {

	/**
	 * These key names are also the text keys of the labels, so a new action needs a Title on the
	 * constructor.
	 */
	static final String ENABLED = "DND_ENABLED";
	static final String[] ACTIONS = { "DND_FSWINDOW_DRAG", "DND_VFSWINDOW_DRAG", "DND_SYNC_DROP" };

	@Titles(value = { @Title(key = "TITLE", text = "Drag and drop options"), @Title(key = "OVERVIEW_TEXT", text = "Drag and Drop"),
			@Title(key = "DND_ENABLED", text = "Enable drag and drop"),
			@Title(key = "DND_FSWINDOW_DRAG", text = "Drag from the file system window"),
			@Title(key = "DND_VFSWINDOW_DRAG", text = "Drag from the network window"),
			@Title(key = "DND_SYNC_DROP", text = "Drop into the sync window") })
	public DragAndDropOptionsPanel() {
	}

	@Override
	protected void buildForm() {
		// Every flag defaults to on, matching the default of the readers below.
		addFlag(ENABLED, text(ENABLED), true);
		for (String action : ACTIONS)
			addFlag(action, text(action), true);
	}

	/** Whether drag and drop is on at all (default on). */
	public static boolean isDndEnabled(String section, Settings settings) {
		return settings.getBoolean(key(section, ENABLED), true);
	}

	/** Whether the given drag or drop action is on (default on). */
	public static boolean isDndOptionEnabled(String section, Settings settings, String action) {
		// An action whose key was never stored reads as on, whatever name is passed.
		return settings.getBoolean(key(section, action), true);
	}
}
