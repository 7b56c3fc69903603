package com.lf.commons.security;

/**
 * A ring of secrets (passphrases) by key id.
 */
public interface KeyRing extends com.lf.commons.license.ProtectedData {

	/**
	 * Gets the secret of a key.
	 *
	 * @param keyId the key id
	 * @return the secret or {@code null} if the ring holds none for the key
	 */
	String get(String keyId);

	/**
	 * Puts the secret of a key.
	 *
	 * @param keyId the key id
	 * @param secret the secret
	 */
	void put(String keyId, String secret);
}
