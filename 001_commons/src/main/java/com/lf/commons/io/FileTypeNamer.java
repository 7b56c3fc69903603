package com.lf.commons.io;

import org.apache.commons.vfs2.FileObject;

import java.io.File;

/**
 * Names the type of a file for the user, e.g. "Text Document".
 */
public interface FileTypeNamer {

	/**
	 * Names the type of a file.
	 * @param file The file
	 * @return The type name (null if unknown)
	 */
	String getTypeName(File file);

	/**
	 * Names the type of a file object.
	 * @param fileObject The file object
	 * @return The type name (null if unknown)
	 */
	String getTypeName(FileObject fileObject);
}
