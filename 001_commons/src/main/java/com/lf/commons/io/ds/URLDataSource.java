package com.lf.commons.io.ds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.vfs2.FileObject;

/**
 * A file of a virtual file system (local or remote) as data source.
 */
public class URLDataSource extends MemoryDataSource {

	/** The file object, or null. */
	protected final FileObject file;

	/** {@link FileDataSource#READ} or {@link FileDataSource#READ_WRITE}. */
	protected final int access;

	/**
	 * Creates an empty source that holds what is written to it.
	 */
	public URLDataSource() {
		// With no file object, reads fail until something has been written.
		this(null, null, null, FileDataSource.READ);
	}

	/**
	 * Creates a source for a file object.
	 *
	 * @param contentType the MIME type, or null
	 * @param file the file object
	 * @param name the name, or null for the base name of the file object
	 * @param access {@link FileDataSource#READ} to only read the file object,
	 *        {@link FileDataSource#READ_WRITE} to also write it
	 */
	public URLDataSource(String contentType, FileObject file, String name, int access) {
		super(name, contentType);
		this.file = file;
		this.access = access;
	}

	@Override
	public String getName() {
		// A name given through setName wins; otherwise the file object's base name is used.
		return (name != null || file == null) ? name : file.getName().getBaseName();
	}

	@Override
	protected InputStream openData() throws IOException {
		if (file == null)
			throw new IOException("No data");
		// Each read opens a new stream on the file object, unless content was written.
		return file.getContent().getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// With READ_WRITE, writes go through VFS. Since that is not a byte buffer, finish leaves
		// content null and later reads come from the file object.
		return (file != null && access == FileDataSource.READ_WRITE) ? file.getContent().getOutputStream()
				: super.getOutputStream();
	}

	/**
	 * Gets the file object.
	 *
	 * @return the file object, or null for a source that holds what was written to it
	 */
	public FileObject getFile() {
		return file;
	}
}
