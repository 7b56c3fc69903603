package com.lf.commons.io;

/**
 * A file filter by name extension (see {@link FileFilter}).
 */
public class SignatureFileFilter extends FileFilter {

	/**
	 * Creates a filter.
	 * @param extensions The extensions, lower case, without dots
	 * @param description The description shown in file dialogs
	 * @param acceptDirectories True if directories pass
	 * @param defaultExtension The extension a saved file name gets if it has none (null for none)
	 */
	public SignatureFileFilter(String[] extensions, String description, boolean acceptDirectories, String defaultExtension) {
		// All behaviour comes from FileFilter; this class only gives the filter a type of its own.
		super(extensions, description, acceptDirectories, defaultExtension);
	}
}
