package com.lf.commons.license;

import org.bouncycastle.openpgp.PGPPublicKey;

/**
 * The key material a licence is verified with: the public keys its signature may be made with.
 */
public interface Cryptor {

	/**
	 * Gets a public key.
	 * @param keyId The key id
	 * @return The key, or null if there is no such key
	 */
	PGPPublicKey getPublicKey(long keyId);
}
