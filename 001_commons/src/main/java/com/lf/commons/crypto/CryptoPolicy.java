package com.lf.commons.crypto;

import javax.crypto.Cipher;

/**
 * The cryptography policy of the Java runtime.
 */
public final class CryptoPolicy {

	private CryptoPolicy() {
	}

	/**
	 * Tells whether the runtime allows unlimited key strength, which OpenPGP keys above 128 bits
	 * need.
	 *
	 * @return true if AES may be used with 256-bit keys
	 */
	public static boolean isUnlimited() {
		try {
			// Any failure, a missing AES provider included, counts as limited.
			return Cipher.getMaxAllowedKeyLength("AES") >= 256;
		} catch (Exception e) {
			return false;
		}
	}
}
