package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

/**
 * The option page of the dialogs that can be turned off with "do not show again" (section
 * "OptionsSuppressed"), with the reader and writer of these flags. A flag tells whether its
 * dialog is shown; a dialog whose flag was never stored is shown.
 */
@SuppressWarnings("serial")
public class SuppressedOptionsPanel extends OptionsPageBase {

	/**
	 * Each flag is both a settings key and a text key. Despite the names, true means the dialog is
	 * shown. The order is the order of the check boxes.
	 */
	static final String[] FLAGS = { "SUPPRESSED_FIRST_TIME_DIALOG", "SUPPRESSED_URL_CHECK_DIALOG",
			"SUPPRESSED_CHECKER_URL_DOWNLOAD", "SUPPRESSED_ALGORITHMS", "SUPPRESSED_CHECKER_MAX_FILES",
			"SUPPRESSED_CHECKER_MAX_LENGTH", "SUPPRESSED_CHECKER_MAX_URLS", "SUPPRESSED_CHECKER_MAX_URLS_LENGTH",
			"SUPPRESSED_GENERATOR_MAX_FILES", "SUPPRESSED_GENERATOR_MAX_LENGTH", "SUPPRESSED_GENERATOR_MAX_URLS",
			"SUPPRESSED_GENERATOR_MAX_URLS_LENGTH", "SUPPRESSED_SYNC_GENERATE_OPTIONS", "SUPPRESSED_EDT_HANG",
			"SUPPRESSED_APP_DIED" };

	@Titles(value = { @Title(key = "TITLE", text = "Show these dialogs"), @Title(key = "OVERVIEW_TEXT", text = "Dialogs"),
			@Title(key = "SUPPRESSED_FIRST_TIME_DIALOG", text = "Welcome on the first start"),
			@Title(key = "SUPPRESSED_URL_CHECK_DIALOG", text = "Notice on checking addresses"),
			@Title(key = "SUPPRESSED_CHECKER_URL_DOWNLOAD", text = "Download list of the quick check"),
			@Title(key = "SUPPRESSED_ALGORITHMS", text = "Choice of algorithms"),
			@Title(key = "SUPPRESSED_CHECKER_MAX_FILES", text = "Check: too many files"),
			@Title(key = "SUPPRESSED_CHECKER_MAX_LENGTH", text = "Check: too much data"),
			@Title(key = "SUPPRESSED_CHECKER_MAX_URLS", text = "Check: too many addresses"),
			@Title(key = "SUPPRESSED_CHECKER_MAX_URLS_LENGTH", text = "Check: too much data to download"),
			@Title(key = "SUPPRESSED_GENERATOR_MAX_FILES", text = "Generate: too many files"),
			@Title(key = "SUPPRESSED_GENERATOR_MAX_LENGTH", text = "Generate: too much data"),
			@Title(key = "SUPPRESSED_GENERATOR_MAX_URLS", text = "Generate: too many addresses"),
			@Title(key = "SUPPRESSED_GENERATOR_MAX_URLS_LENGTH", text = "Generate: too much data to download"),
			@Title(key = "SUPPRESSED_SYNC_GENERATE_OPTIONS", text = "Sync: apply the options of a template"),
			@Title(key = "SUPPRESSED_EDT_HANG", text = "Status report after a hang"),
			@Title(key = "SUPPRESSED_APP_DIED", text = "Status report after a crash") })
	public SuppressedOptionsPanel() {
	}

	@Override
	protected void buildForm() {
		// Every box defaults to checked, i.e. shown, matching "never stored means shown".
		for (String flag : FLAGS)
			addFlag(flag, text(flag), true);
	}

	/** Whether the dialog of the flag is shown; the default when the flag was never stored. */
	public static boolean isShown(String section, Settings settings, String flag, boolean defaultValue) {
		// Callers pass the default; true matches the page.
		return settings.getBoolean(key(section, flag), defaultValue);
	}

	/** Stores whether the dialog of the flag is shown. */
	public static void setShown(String section, Settings settings, String flag, boolean shown) {
		// Storing false hides the dialog; the page then shows its box unchecked.
		settings.setBoolean(key(section, flag), shown);
	}
}
