package com.lf.commons.crypto;

import com.lf.commons.security.PgpKeyStore;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;

/**
 * Verifies a detached OpenPGP signature over streamed bytes. The public key is looked up in the
 * key store when the bytes start to arrive, so keys imported after {@link #init} are used.
 */
public class SignatureVerifier {

	/** The key store the public key is taken from */
	private PgpKeyStore keyStore;

	/** The signature */
	private PGPSignature signature;

	/** Whether the signature was set up with its public key */
	private boolean keyFound;

	/** Whether the key was looked up */
	private boolean started;

	/**
	 * Sets the signature to verify.
	 *
	 * @param keyStore the key store the public key is taken from
	 * @param signature the signature
	 */
	public void init(PgpKeyStore keyStore, PGPSignature signature) {
		this.keyStore = keyStore;
		this.signature = signature;
		// Resetting both flags makes a reused verifier look up the key again for the new
		// signature.
		this.keyFound = false;
		this.started = false;
	}

	/**
	 * Gets the signature.
	 *
	 * @return the signature
	 */
	public PGPSignature getSignature() {
		return this.signature;
	}

	/**
	 * Adds signed bytes. They are dropped while the key is unknown.
	 *
	 * @param buffer the bytes
	 * @param offset the offset of the first byte
	 * @param length the number of bytes (nothing is added below 1)
	 * @throws PGPException if the signature can't be set up with its key
	 */
	public void update(byte[] buffer, int offset, int length) throws PGPException {
		start();
		// Without a key the bytes are dropped, so verify then returns false.
		if (this.keyFound && length > 0) this.signature.update(buffer, offset, length);
	}

	/**
	 * Verifies the signature over the bytes added.
	 *
	 * @return {@code true} if it is valid, {@code false} if it is not or the key is unknown
	 * @throws PGPException if the signature can't be checked
	 */
	public boolean verify() throws PGPException {
		start();
		// keyFound must be tested first, because the signature is never set up when the key is
		// missing.
		return this.keyFound && this.signature.verify();
	}

	private void start() throws PGPException {
		if (this.started) return;
		// Set before the lookup, so a failed lookup or init is not retried. Later calls then treat
		// the key as unknown.
		this.started = true;
		// A null key store counts as an unknown key.
		PGPPublicKey key = this.keyStore != null ? this.keyStore.getPublicKey(this.signature.getKeyID()) : null;
		if (key != null) {
			this.signature.init(new BcPGPContentVerifierBuilderProvider(), key);
			this.keyFound = true;
		}
	}
}
