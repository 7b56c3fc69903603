/*
 * Exposes the download settings through static readers that forward to DownloadOptionsPanel, so
 * both read the same section:key entries. The private constructor keeps the class from being
 * instantiated.
 */
package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;

import java.io.File;

/**
 * The download settings as the checker reads them; they are kept by {@link DownloadOptionsPanel}.
 */
public final class DownloadOptions {

	/**
	 * These equal the panel's modes, but getLocationMode can also return 2 (ask each time), which
	 * has no constant here.
	 */
	public static final int LOCATION_DEFAULT = DownloadOptionsPanel.MODE_DEFAULT;
	public static final int LOCATION_CUSTOM = DownloadOptionsPanel.MODE_CUSTOM;

	private DownloadOptions() {
	}

	public static int getLocationMode(String section, Settings settings, int defaultValue) {
		return DownloadOptionsPanel.getMode(section, settings, defaultValue);
	}

	public static File getLocation(String section, Settings settings, File defaultValue) {
		return DownloadOptionsPanel.getDirectory(section, settings, defaultValue);
	}

	public static int getMaxUrls(String section, Settings settings, int defaultValue) {
		return DownloadOptionsPanel.loadMaxUrls(section, settings, defaultValue);
	}

	/**
	 * Returns the trimmed stored text such as "1G", or the default when the stored text is blank.
	 */
	public static String getMaxUrlsLength(String section, Settings settings, String defaultValue) {
		return DownloadOptionsPanel.loadMaxLength(section, settings, defaultValue);
	}
}
