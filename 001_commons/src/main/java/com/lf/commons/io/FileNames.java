package com.lf.commons.io;

/**
 * File name helpers: the extension of a name, a file or a file object, as {@link FileUtils}
 * has them.
 */
public class FileNames extends FileUtils {

	/**
	 * Protected so the class can be extended but not instantiated directly.
	 */
	protected FileNames() {
	}
}
