package com.lf.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A named piece of data that can be read and written, such as a file, a remote file or a text.
 */
public interface DataItem {

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	String getName();

	/**
	 * Sets the name.
	 *
	 * @param name the name
	 */
	void setName(String name);

	/**
	 * Opens the data for reading.
	 *
	 * @return the stream; the caller closes it
	 * @throws IOException when the data cannot be read
	 */
	InputStream getInputStream() throws IOException;

	/**
	 * Opens the data for writing, replacing it.
	 *
	 * @return the stream; the caller closes it
	 * @throws IOException when the data cannot be written
	 */
	OutputStream getOutputStream() throws IOException;

	/**
	 * Ends writing: closes a stream got from {@link #getOutputStream()}.
	 *
	 * @param out the stream
	 * @throws IOException when the data cannot be written
	 */
	void finish(OutputStream out) throws IOException;

	/**
	 * Gets the size.
	 *
	 * @return the size in bytes, or -1 if it is not known
	 */
	default long getSize() {
		// Callers must allow for -1 rather than treat the result as a byte count.
		return -1;
	}
}
