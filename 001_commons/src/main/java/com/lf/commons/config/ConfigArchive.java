package com.lf.commons.config;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * An archive of the configuration of an application: a ZIP file of its configuration folder,
 * whose comment is the version of the application that wrote it.
 */
public class ConfigArchive {

	private final String version;

	/**
	 * Reads an archive.
	 * @param file The ZIP file
	 * @throws IOException If the file is no ZIP file
	 */
	public ConfigArchive(File file) throws IOException {
		// A file that is not a ZIP file throws a ZipException, which is an IOException.
		try (ZipFile zip = new ZipFile(file)) {
			// Read once; the file is closed before the constructor returns. Null when the archive
			// has no comment.
			this.version = zip.getComment();
		}
	}

	/**
	 * Gets the version of the application that wrote the archive.
	 * @return The version, e.g. <code>digester-1.7.2_123</code>, or null
	 */
	public String getVersion() {
		return this.version;
	}
}
