package com.lf.commons.crypto;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Random data from a strong random generator, e.g. to build fresh keys or passwords from.
 */
public class SecurityData {

	private final SecureRandom random = new SecureRandom();

	/**
	 * Writes random bytes.
	 *
	 * @param out the stream, which stays open
	 * @param length the number of bytes
	 * @throws IOException when the stream cannot be written
	 */
	public void write(OutputStream out, int length) throws IOException {
		// A negative length throws NegativeArraySizeException. A length of 0 writes nothing.
		byte[] data = new byte[length];
		random.nextBytes(data);
		out.write(data);
	}
}
