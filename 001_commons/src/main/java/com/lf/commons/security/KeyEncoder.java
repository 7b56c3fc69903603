package com.lf.commons.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/**
 * Encodes key material as text.
 */
public final class KeyEncoder {

	private KeyEncoder() {
	}

	/**
	 * Reads a stream to its end and encodes its bytes as Base64 text in lines of the given length.
	 *
	 * @param in the stream
	 * @param lineLength the line length (a multiple of 4)
	 * @return the text
	 * @throws IOException if the stream can't be read
	 */
	public static String encode(InputStream in, int lineLength) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
		// The MIME encoder rounds the line length down to a multiple of 4, separates lines with \n
		// and adds none after the last.
		return Base64.getMimeEncoder(lineLength, "\n".getBytes()).encodeToString(out.toByteArray());
	}
}
