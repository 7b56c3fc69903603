package com.lf.commons.io.ds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A local file as data source, e.g. a file attached to a status report or a digest file shown in
 * a session window.
 */
public class FileDataSource extends MemoryDataSource {

	/** Access: the file is only read. */
	public static final int READ = 1;

	/** Access: the file is read and written. */
	public static final int READ_WRITE = 2;

	/** The file, or null. */
	protected final File file;

	/** {@link #READ} or {@link #READ_WRITE}. */
	protected final int access;

	/**
	 * Creates an empty source that holds what is written to it.
	 */
	public FileDataSource() {
		// Without a file, writes go to memory, and reads fail until something has been written.
		this(null, null, READ);
	}

	/**
	 * Creates a source for a file.
	 *
	 * @param contentType the MIME type, or null
	 * @param file the file
	 * @param access {@link #READ} to only read the file, {@link #READ_WRITE} to also write it; what
	 *        is written to a file only read is kept in memory
	 */
	public FileDataSource(String contentType, File file, int access) {
		// The name is null so that getName falls back to the file's name.
		super(null, contentType);
		this.file = file;
		this.access = access;
	}

	@Override
	public String getName() {
		// A name given through setName wins over the file's name; with neither, the name is null.
		return (name != null || file == null) ? name : file.getName();
	}

	@Override
	protected InputStream openData() throws IOException {
		if (file == null)
			throw new IOException("No data");
		return new FileInputStream(file);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// Only READ_WRITE with a file writes to disk, and opening the FileOutputStream truncates
		// the file at once. It is not a byte buffer, so finish leaves content null and reads keep
		// going to the file.
		return (file != null && access == READ_WRITE) ? new FileOutputStream(file) : super.getOutputStream();
	}

	@Override
	public long getSize() {
		// Written content wins. For a missing file, File.length gives 0.
		return (content == null && file != null) ? file.length() : super.getSize();
	}

	/**
	 * Gets the file.
	 *
	 * @return the file, or null for a source that holds what was written to it
	 */
	public File getFile() {
		return file;
	}
}
