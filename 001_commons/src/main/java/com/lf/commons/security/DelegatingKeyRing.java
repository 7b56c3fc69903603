package com.lf.commons.security;

import java.util.Hashtable;

/**
 * A key ring with secrets of its own that asks another key ring for the secrets it lacks.
 */
public class DelegatingKeyRing implements KeyRing {

	/** The key ring asked for the secrets this ring lacks */
	private final KeyRing delegate;

	/** The id of the key the ring belongs to */
	private final String keyId;

	/** The secrets of this ring by key id */
	private final Hashtable<String, String> secrets = new Hashtable<>();

	/**
	 * Creates a new key ring.
	 *
	 * @param delegate the key ring asked for the secrets this ring lacks (may be {@code null})
	 * @param keyId the id of the key the ring belongs to
	 */
	public DelegatingKeyRing(KeyRing delegate, String keyId) {
		this.delegate = delegate;
		this.keyId = keyId;
	}

	@Override
	public String get(String keyId) {
		// A null key id is never looked up here but is still passed to the delegate.
		String secret = keyId != null ? this.secrets.get(keyId) : null;
		// Own secrets win; the delegate is asked only on a miss.
		if (secret == null && this.delegate != null) secret = this.delegate.get(keyId);
		return secret;
	}

	@Override
	public void put(String keyId, String secret) {
		// Hashtable throws NullPointerException for a null key or secret; puts never reach the
		// delegate.
		this.secrets.put(keyId, secret);
	}
}
