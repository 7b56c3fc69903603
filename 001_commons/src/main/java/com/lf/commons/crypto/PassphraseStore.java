package com.lf.commons.crypto;

/**
 * Passphrases of secret keys by hex key id (see {@link com.lf.commons.security.KeyIds#toHex(long)}).
 */
public interface PassphraseStore {

	/**
	 * Gets the passphrase of a key.
	 *
	 * @param keyId the hex key id
	 * @return the passphrase or {@code null} if none is known
	 */
	String get(String keyId);

	/**
	 * Puts the passphrase of a key.
	 *
	 * @param keyId the hex key id
	 * @param passphrase the passphrase
	 */
	void put(String keyId, String passphrase);
}
