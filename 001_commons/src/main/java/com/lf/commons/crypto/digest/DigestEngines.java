package com.lf.commons.crypto.digest;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD2Digest;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD128Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.RIPEMD256Digest;
import org.bouncycastle.crypto.digests.RIPEMD320Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.TigerDigest;
import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * Creates and copies {@link DigestEngine}s for the algorithms the digest files use: MD2, MD4,
 * MD5, RIPEMD128, RIPEMD160, RIPEMD256, RIPEMD320, SHA-1, SHA-224, SHA-256, SHA-384, SHA-512,
 * Tiger and Whirlpool.
 */
public final class DigestEngines {

	private DigestEngines() {
	}

	/**
	 * Creates a new engine.
	 *
	 * @param algorithm the algorithm name, exactly as listed above
	 * @return the engine, in its initial state
	 * @throws IllegalArgumentException for an unknown algorithm
	 */
	public static DigestEngine create(String algorithm) {
		Digest digest;
		// Names match exactly and case-sensitively: "sha-256" and "SHA256" are rejected, while
		// RIPEMD names have no hyphen. A null name throws NullPointerException.
		switch (algorithm) {
		case "MD2": digest = new MD2Digest(); break;
		case "MD4": digest = new MD4Digest(); break;
		case "MD5": digest = new MD5Digest(); break;
		case "RIPEMD128": digest = new RIPEMD128Digest(); break;
		case "RIPEMD160": digest = new RIPEMD160Digest(); break;
		case "RIPEMD256": digest = new RIPEMD256Digest(); break;
		case "RIPEMD320": digest = new RIPEMD320Digest(); break;
		case "SHA-1": digest = new SHA1Digest(); break;
		case "SHA-224": digest = new SHA224Digest(); break;
		case "SHA-256": digest = new SHA256Digest(); break;
		case "SHA-384": digest = new SHA384Digest(); break;
		case "SHA-512": digest = new SHA512Digest(); break;
		case "Tiger": digest = new TigerDigest(); break;
		case "Whirlpool": digest = new WhirlpoolDigest(); break;
		default: throw new IllegalArgumentException("Unknown digest algorithm: " + algorithm);
		}
		// The name is kept as given, which is the form getAlgorithm returns.
		return new DigestEngine(algorithm, digest);
	}

	/**
	 * Clones an engine together with its running state, so the clone can be completed while the
	 * original goes on.
	 *
	 * @param engine the engine
	 * @return the clone
	 */
	public static DigestEngine copy(DigestEngine engine) {
		// The original is left unchanged, so it can be updated further after the clone is
		// completed.
		return engine.copy();
	}
}
