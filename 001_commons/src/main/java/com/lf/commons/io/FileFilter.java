package com.lf.commons.io;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

import java.io.File;
import java.util.Locale;

/**
 * A file filter by name extension for file dialogs and file lists. A file passes if its
 * lower-cased extension is one of the filter's extensions, which are therefore given in lower
 * case.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {

	/** The extensions, without dots */
	private final String[] extensions;
	/** The description shown in file dialogs */
	private final String description;
	/** True if directories pass */
	private final boolean acceptDirectories;
	/** The extension given to a file name that has none of the extensions (may be null) */
	private final String defaultExtension;

	/**
	 * Creates a filter.
	 * @param extensions The extensions, lower case, without dots
	 * @param description The description shown in file dialogs
	 * @param acceptDirectories True if directories pass (so dialogs can open them)
	 * @param defaultExtension The extension a saved file name gets if it has none of the
	 * extensions (null for none)
	 */
	public FileFilter(String[] extensions, String description, boolean acceptDirectories, String defaultExtension) {
		// Keeps the array as given; changing it later changes what passes.
		this.extensions = extensions;
		this.description = description;
		this.acceptDirectories = acceptDirectories;
		this.defaultExtension = defaultExtension;
	}

	/**
	 * Tells whether a name has one of the extensions.
	 * @param name The file name
	 * @return True if it has
	 */
	protected boolean acceptName(String name) {
		String extension = FileUtils.getExtension(name);
		// A name without an extension never passes.
		if (extension == null) return false;
		// The root locale keeps "FILE.TXT" matching "txt" whatever the default locale is.
		extension = extension.toLowerCase(Locale.ROOT);
		for (String e : this.extensions) {
			if (e.equals(extension)) return true;
		}
		return false;
	}

	@Override
	public boolean accept(File file) {
		// Directories are decided by the flag alone. When the flag is false, a directory named
		// "x.txt" is rejected.
		if (file.isDirectory()) return this.acceptDirectories;
		return acceptName(file.getName());
	}

	/**
	 * Tells whether a file object passes the filter.
	 * @param fileObject The file object
	 * @return True if it passes
	 * @throws FileSystemException If its type cannot be told
	 */
	public boolean acceptObject(FileObject fileObject) throws FileSystemException {
		// Applies the same rule to file objects; only the base name, without its folder, is
		// tested.
		if (fileObject.isFolder()) return this.acceptDirectories;
		return acceptName(fileObject.getName().getBaseName());
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	/** @return The extension a saved file name gets if it has none of the extensions (may be null) */
	public String getDefaultExtension() {
		return this.defaultExtension;
	}
}
