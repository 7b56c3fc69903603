package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.util.logging.Level;

/**
 * The option page of the user interface (section "OptionsGUI"): font scale, progress update,
 * memory display, the event thread monitor, auto-save and the log level, with the readers of
 * these settings. The keys are those that {@link com.lf.commons.data.settings.GuiSettings} reads.
 */
@SuppressWarnings("serial")
public class GuiOptionsPanel extends OptionsPageBase {

	/**
	 * The font scale is stored under "zoom"; other readers of that key expect a percent.
	 */
	static final String FONT_SCALE = "zoom";
	static final String PROGRESS_UPDATE = "progressUpdate";
	static final String MEMORY_DISPLAY = "memoryDisplay";
	static final String EDT_MONITOR = "edtMonitor";
	static final String HANG_TIMEOUT = "edtMonitorThreshold";
	static final String AUTO_SAVE = "autoSave";
	static final String AUTO_SAVE_MINUTES = "autoSaveMinutes";
	static final String LOG_LEVEL = "logLevel";

	/**
	 * The empty first entry means "not set"; the other names are those Level.parse accepts.
	 */
	private static final String[] LEVELS = { "", "OFF", "SEVERE", "WARNING", "INFO", "CONFIG", "FINE", "FINER", "FINEST", "ALL" };

	@Titles(value = { @Title(key = "TITLE", text = "User interface options"), @Title(key = "OVERVIEW_TEXT", text = "User Interface"),
			@Title(key = "FONT_SCALE", text = "Font size (percent)"),
			@Title(key = "PROGRESS_UPDATE", text = "Progress update interval (milliseconds)"),
			@Title(key = "MEMORY_DISPLAY", text = "Show the memory monitor from this share of memory in use (percent)"),
			@Title(key = "EDT_MONITOR", text = "Watch the user interface for hangs"),
			@Title(key = "HANG_TIMEOUT", text = "Hang time-out (seconds)"),
			@Title(key = "AUTO_SAVE", text = "Save the settings automatically"),
			@Title(key = "AUTO_SAVE_MINUTES", text = "Auto-save interval (minutes)"),
			@Title(key = "LOG_LEVEL", text = "Log level (empty keeps the current one)") })
	public GuiOptionsPanel() {
	}

	@Override
	protected void buildForm() {
		// Percent from 10 to 400, default 100, in steps of 10.
		addNumber(FONT_SCALE, text("FONT_SCALE"), 100, 10, 400, 10);
		// Milliseconds from 10 to 10000, default 75.
		addNumber(PROGRESS_UPDATE, text("PROGRESS_UPDATE"), 75, 10, 10000, 25);
		addNumber(MEMORY_DISPLAY, text("MEMORY_DISPLAY"), 75, 0, 100, 5);
		addFlag(EDT_MONITOR, text("EDT_MONITOR"), true);
		// Seconds from 1 to 3600, default 15.
		addNumber(HANG_TIMEOUT, text("HANG_TIMEOUT"), 15, 1, 3600, 1);
		addFlag(AUTO_SAVE, text("AUTO_SAVE"), true);
		// Minutes from 1 to 1440 (one day), default 60.
		addNumber(AUTO_SAVE_MINUTES, text("AUTO_SAVE_MINUTES"), 60, 1, 1440, 5);
		// The empty entry is the default, so the current log level is kept until a name is chosen.
		addChoice(LOG_LEVEL, text("LOG_LEVEL"), LEVELS, "");
	}

	public static int getFontScale(String section, Settings settings, int defaultValue) {
		return settings.getInt(key(section, FONT_SCALE), defaultValue);
	}

	public static void setFontScale(String section, Settings settings, int scale) {
		// Stored as decimal text, the same form storeUnit writes for number fields, so the page
		// shows it when next configured.
		settings.setValue(key(section, FONT_SCALE), String.valueOf(scale));
	}

	/** The time in seconds after which the user interface counts as hanging. */
	public static int getHangTimeout(String section, Settings settings, int defaultValue) {
		return settings.getInt(key(section, HANG_TIMEOUT), defaultValue);
	}

	/** The interval in milliseconds of progress updates. */
	public static int getProgressUpdate(String section, Settings settings, int defaultValue) {
		return settings.getInt(key(section, PROGRESS_UPDATE), defaultValue);
	}

	/** The share of memory in use (percent) from which the memory monitor shows. */
	public static int getMemoryDisplay(String section, Settings settings, int defaultValue) {
		return settings.getInt(key(section, MEMORY_DISPLAY), defaultValue);
	}

	public static void setMemoryDisplay(String section, Settings settings, int percent) {
		settings.setValue(key(section, MEMORY_DISPLAY), String.valueOf(percent));
	}

	/** The stored log level; the default when none (or an unknown one) is stored. */
	public static Level getLogLevel(String section, Settings settings, Level defaultValue) {
		String name = (String) settings.get(key(section, LOG_LEVEL), String.class, "");
		try {
			// Level.parse also accepts a number, e.g. "800" gives INFO; an unknown name throws and
			// falls back to the default.
			return (name.trim().isEmpty() ? defaultValue : Level.parse(name.trim()));
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}
}
