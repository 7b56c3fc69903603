package com.lf.commons.crypto.digest;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.util.Memoable;

/**
 * A running message digest of one algorithm, over a BouncyCastle digest. Instances come from
 * {@link DigestEngines#create(String)}; {@link DigestEngines#copy(DigestEngine)} clones one
 * together with its running state.
 */
public class DigestEngine {

	/** The algorithm name, as the digest files name it */
	private final String algorithm;

	/** The BouncyCastle digest doing the work */
	private final Digest digest;

	/**
	 * Creates a new engine.
	 *
	 * @param algorithm the algorithm name
	 * @param digest the BouncyCastle digest
	 */
	DigestEngine(String algorithm, Digest digest) {
		// Package-private: engines are only made by DigestEngines.
		this.algorithm = algorithm;
		this.digest = digest;
	}

	/**
	 * Gets the algorithm name, e.g. "SHA-256" or "RIPEMD160".
	 *
	 * @return the algorithm name
	 */
	public String getAlgorithm() {
		return this.algorithm;
	}

	/**
	 * Gets the algorithm name (same as {@link #getAlgorithm()}).
	 *
	 * @return the algorithm name
	 */
	public String getAlgorithmName() {
		return this.algorithm;
	}

	/**
	 * Gets the length of the digest in bytes.
	 *
	 * @return the digest length
	 */
	public int getDigestLength() {
		// For example 20 for SHA-1 and RIPEMD160, 32 for SHA-256, 64 for SHA-512 and Whirlpool.
		return this.digest.getDigestSize();
	}

	/**
	 * Gets the length of the digest in bytes (same as {@link #getDigestLength()}).
	 *
	 * @return the digest length
	 */
	public int getDigestSize() {
		return this.digest.getDigestSize();
	}

	/**
	 * Resets the digest to its initial state.
	 */
	public void reset() {
		this.digest.reset();
	}

	/**
	 * Adds bytes to the digest. A length below 1 (the -1 of a read at the end of a stream) adds
	 * nothing.
	 *
	 * @param buffer the bytes
	 * @param offset the offset of the first byte
	 * @param length the number of bytes
	 */
	public void update(byte[] buffer, int offset, int length) {
		if (length > 0) this.digest.update(buffer, offset, length);
	}

	/**
	 * Completes the digest, writes it into the output and resets the engine.
	 *
	 * @param out the output, at least {@link #getDigestLength()} bytes from the offset
	 * @param offset the offset in the output
	 * @return the number of bytes written
	 */
	public int doFinal(byte[] out, int offset) {
		// Returns the digest size, e.g. 32 for SHA-256.
		return this.digest.doFinal(out, offset);
	}

	/**
	 * Clones the engine together with its running state.
	 *
	 * @return the clone
	 */
	DigestEngine copy() {
		// The clone has its own state, so finishing it leaves this engine's running digest
		// unchanged. The digest must implement Memoable, else the cast throws ClassCastException.
		return new DigestEngine(this.algorithm, (Digest) ((Memoable) this.digest).copy());
	}
}
