package com.lf.commons.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZIP archive helpers.
 */
public final class ArchiveUtils {

	private ArchiveUtils() {
	}

	/**
	 * Extracts a ZIP archive into a directory; existing files are replaced.
	 * @param archive The ZIP archive
	 * @param directory The directory
	 * @throws IOException If reading or writing fails, or an entry points outside the directory
	 */
	public static void extract(File archive, File directory) throws IOException {
		// The root is absolute and normalised so that startsWith compares like with like.
		Path root = directory.toPath().toAbsolutePath().normalize();
		try (InputStream in = new FileInputStream(archive); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				Path target = root.resolve(entry.getName()).normalize();
				// An entry such as "../x" normalises outside the root and aborts extraction.
				// Entries already written stay in place.
				if (!target.startsWith(root)) throw new IOException("Entry outside the directory: " + entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					// Creates the parent as well, since an archive may list a file before its
					// directory, or without one.
					Files.createDirectories(target.getParent());
					// Files.copy reads only the current entry and leaves the ZIP stream open for
					// the next one.
					Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
