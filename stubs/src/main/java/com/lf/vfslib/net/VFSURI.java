// Stand-in for the VFS library's URI holder (com.lf.vfslib): an unresolved VFS URI with the
// file type it had when it was last seen.
package com.lf.vfslib.net;

import org.apache.commons.vfs2.FileType;

/**
 * A VFS URI kept as text, so that it can be stored and resolved later, and its known file type.
 */
public class VFSURI {

	/** The URI text. */
	private final String uri;

	/** The file type, or {@code null} when not known. */
	private FileType fileType;

	/**
	 * Creates a URI.
	 *
	 * @param uri the URI text
	 */
	public VFSURI(String uri) {
		this.uri = uri;
	}

	/**
	 * Gets the known file type.
	 *
	 * @return the file type, or {@code null} when not known
	 */
	public FileType getFileType() {
		return this.fileType;
	}

	/**
	 * Sets the known file type.
	 *
	 * @param fileType the file type
	 */
	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	@Override
	public boolean equals(Object object) {
		return (object instanceof VFSURI) && this.uri.equals(((VFSURI) object).uri);
	}

	@Override
	public int hashCode() {
		return this.uri.hashCode();
	}

	/**
	 * Gets the URI text.
	 */
	@Override
	public String toString() {
		return this.uri;
	}
}
