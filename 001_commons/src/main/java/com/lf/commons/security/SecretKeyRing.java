package com.lf.commons.security;

import java.util.Hashtable;

/**
 * A key ring that belongs to one key id and holds the key material it was created from. Secrets
 * are only those put into it: nothing is derived from the key material here.
 */
public class SecretKeyRing implements KeyRing {

	/** The key id the ring belongs to */
	private final String keyId;

	/** The key material, as handed in */
	private final byte[] material;

	/** The length the secrets of this ring have */
	private final int length;

	/** The secrets by key id */
	private final Hashtable<String, String> secrets = new Hashtable<>();

	/**
	 * Creates a new key ring.
	 *
	 * @param keyId the key id the ring belongs to
	 * @param material the key material
	 * @param length the length of the secrets
	 */
	public SecretKeyRing(String keyId, byte[] material, int length) {
		// Only the key id is kept for later use here; the material and length are stored as handed
		// in, with no copy and no check.
		this.keyId = keyId;
		this.material = material;
		this.length = length;
	}

	@Override
	public String get(String keyId) {
		// A null id gives null, since a Hashtable lookup with a null key would throw
		// NullPointerException.
		return keyId != null ? this.secrets.get(keyId) : null;
	}

	@Override
	public void put(String keyId, String secret) {
		// Hashtable takes neither null keys nor null secrets, so either throws
		// NullPointerException; an existing secret under the same id is replaced.
		this.secrets.put(keyId, secret);
	}
}
