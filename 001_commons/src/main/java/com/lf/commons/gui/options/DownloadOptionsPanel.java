package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.io.File;

/**
 * The option page of downloads (section "OptionsDownload"): where downloads go and the limits of
 * the addresses (URLs) of one run, with the readers of these settings.
 */
@SuppressWarnings("serial")
public class DownloadOptionsPanel extends OptionsPageBase {

	/** Downloads go to the default download directory. */
	public static final int MODE_DEFAULT = 0;

	/** Downloads go to the stored directory. */
	public static final int MODE_CUSTOM = 1;

	/**
	 * Each name is stored as section, ":" and name, e.g. "OptionsDownload:maxUrls"; renaming one
	 * orphans the stored value.
	 */
	static final String MODE = "mode";
	static final String DIRECTORY = "directory";
	static final String MAX_URLS = "maxUrls";
	static final String MAX_LENGTH = "maxUrlsLength";

	@Titles(value = { @Title(key = "TITLE", text = "Download options"), @Title(key = "OVERVIEW_TEXT", text = "Downloads"),
			@Title(key = "MODE", text = "Download to"), @Title(key = "MODE_DEFAULT", text = "the default directory"),
			@Title(key = "MODE_CUSTOM", text = "this directory:"), @Title(key = "MODE_ASK", text = "a directory asked for each time"),
			@Title(key = "DIRECTORY", text = "Directory"),
			@Title(key = "MAX_URLS", text = "Maximum number of addresses to check/generate"),
			@Title(key = "MAX_LENGTH", text = "Maximum amount of data to download (e.g. 10M, 1G)") })
	public DownloadOptionsPanel() {
	}

	@Override
	protected void buildForm() {
		// The mode is stored as the index of the chosen label, so the labels must stay in the
		// order MODE_DEFAULT (0), MODE_CUSTOM (1), ask (2).
		addIndexChoice(MODE, text("MODE"), new String[] { text("MODE_DEFAULT"), text("MODE_CUSTOM"), text("MODE_ASK") }, MODE_DEFAULT);
		addText(DIRECTORY, text("DIRECTORY"), "");
		// Default 100, at least 1, at most Integer.MAX_VALUE, in steps of 10.
		addNumber(MAX_URLS, text("MAX_URLS"), 100, 1, Integer.MAX_VALUE, 10);
		addText(MAX_LENGTH, text("MAX_LENGTH"), "1G");
	}

	@Override
	public boolean validateInput() {
		// Before the first opening no field exists to check, so the input counts as valid.
		return !isInitialized() || new com.lf.commons.swing.validation.ByteSizeValidator().validate(
				(javax.swing.JTextField) findField(MAX_LENGTH));
	}

	/** One of {@link #MODE_DEFAULT}, {@link #MODE_CUSTOM} or 2 (ask each time). */
	public static int getMode(String section, Settings settings, int defaultValue) {
		return settings.getInt(key(section, MODE), defaultValue);
	}

	/** The stored download directory; the default when none is stored. */
	public static File getDirectory(String section, Settings settings, File defaultValue) {
		// Blank or whitespace-only text counts as unset; otherwise the trimmed text becomes the
		// directory.
		String dir = (String) settings.get(key(section, DIRECTORY), String.class, "");
		return (dir.trim().isEmpty() ? defaultValue : new File(dir.trim()));
	}

	public static int loadMaxUrls(String section, Settings settings, int defaultValue) {
		return settings.getInt(key(section, MAX_URLS), defaultValue);
	}

	/** The limit of downloaded data as text such as "1G". */
	public static String loadMaxLength(String section, Settings settings, String defaultValue) {
		// Blank text gives the default; otherwise the trimmed text is returned as is, without
		// checking its form.
		String length = (String) settings.get(key(section, MAX_LENGTH), String.class, "");
		return (length.trim().isEmpty() ? defaultValue : length.trim());
	}
}
