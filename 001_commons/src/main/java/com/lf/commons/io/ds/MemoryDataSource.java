package com.lf.commons.io.ds;

import com.lf.commons.io.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The common part of the data sources: a name, a content type and the content written to the
 * source, kept in memory. A source created without arguments (as when a status report is read
 * back) holds only what was written to it.
 */
abstract class MemoryDataSource implements DataSource {

	/** The name, or null for the one of the underlying data. */
	protected String name;

	/** The MIME type, or null. */
	protected String contentType;

	/** The content written to the source, or null. */
	protected byte[] content = null;

	/**
	 * Creates a source.
	 *
	 * @param name the name, or null
	 * @param contentType the MIME type, or null
	 */
	protected MemoryDataSource(String name, String contentType) {
		this.name = name;
		this.contentType = contentType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	/**
	 * Opens the content written to the source, or else the underlying data.
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		// Once finish has stored content, it replaces the underlying data for all later reads.
		return (content != null) ? new ByteArrayInputStream(content) : openData();
	}

	/**
	 * Opens the underlying data for reading.
	 *
	 * @return the stream
	 * @throws IOException when the data cannot be read
	 */
	protected abstract InputStream openData() throws IOException;

	/**
	 * Opens a stream whose bytes become the content of the source once {@link #finish(OutputStream)}
	 * is called.
	 */
	@Override
	public OutputStream getOutputStream() throws IOException {
		// A new buffer on each call; only the bytes of the stream later passed to finish are kept.
		return new ByteArrayOutputStream();
	}

	@Override
	public void finish(OutputStream out) throws IOException {
		// Closing first lets file and VFS streams from subclasses flush. Only a memory buffer
		// becomes content; for any other stream, content is left as it was.
		out.close();
		if (out instanceof ByteArrayOutputStream)
			content = ((ByteArrayOutputStream) out).toByteArray();
	}

	@Override
	public long getSize() {
		// -1 means the size is unknown.
		return (content != null) ? content.length : -1;
	}

	@Override
	public String toString() {
		// String.valueOf turns a null name into "null" rather than throwing.
		return String.valueOf(getName());
	}
}
