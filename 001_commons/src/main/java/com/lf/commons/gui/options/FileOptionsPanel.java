package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

/**
 * The option page of files (section "OptionsFiles"): buffered output streams and the directory
 * of the key stores, with the readers of these settings. The directory is the one that
 * {@link com.lf.commons.data.settings.FileSettings#getKeyStoreLocation} reads.
 */
@SuppressWarnings("serial")
public class FileOptionsPanel extends OptionsPageBase {

	static final String BUFFERED_STREAMS = "bufferedStreams";
	/**
	 * The stored key is "keyStoreLocation"; readers depend on that text, not on the constant's
	 * name.
	 */
	static final String ROOT_DIR = "keyStoreLocation";

	@Titles(value = { @Title(key = "TITLE", text = "File options"), @Title(key = "OVERVIEW_TEXT", text = "Files"),
			@Title(key = "BUFFERED_STREAMS", text = "Buffer written files"),
			@Title(key = "ROOT_DIR", text = "Directory of the key stores (empty for the default)") })
	public FileOptionsPanel() {
	}

	@Override
	protected void buildForm() {
		addFlag(BUFFERED_STREAMS, text("BUFFERED_STREAMS"), true);
		// Empty means the default directory: storeUnit trims the text and getRootDir treats blank
		// as unset.
		addText(ROOT_DIR, text("ROOT_DIR"), "");
	}

	public static boolean isBufferedStreams(String section, Settings settings, boolean defaultValue) {
		return settings.getBoolean(key(section, BUFFERED_STREAMS), defaultValue);
	}

	/** The directory of the key stores; the default when none is stored. */
	public static String getRootDir(String section, Settings settings, String defaultValue) {
		String dir = (String) settings.get(key(section, ROOT_DIR), String.class, "");
		// Returns the trimmed text, so stray blanks typed around a path are dropped.
		return (dir.trim().isEmpty() ? defaultValue : dir.trim());
	}
}
