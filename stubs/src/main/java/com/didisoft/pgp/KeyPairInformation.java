// Stand-in for the OpenPGP library's key information (com.didisoft.pgp.KeyPairInformation):
// key ID, user IDs and raw key rings, read from BouncyCastle key rings.
package com.didisoft.pgp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * The information on an OpenPGP key: its public key ring and, for an own key, its secret key
 * ring.
 */
public class KeyPairInformation {

	/** The public key ring. */
	private final PGPPublicKeyRing publicKeyRing;

	/** The secret key ring, or {@code null}. */
	private final PGPSecretKeyRing secretKeyRing;

	/**
	 * Creates the information on a key.
	 *
	 * @param publicKeyRing the public key ring
	 * @param secretKeyRing the secret key ring, or {@code null} if only the public key is known
	 */
	public KeyPairInformation(PGPPublicKeyRing publicKeyRing, PGPSecretKeyRing secretKeyRing) {
		this.publicKeyRing = publicKeyRing;
		this.secretKeyRing = secretKeyRing;
	}

	/**
	 * Gets the ID of the master key.
	 *
	 * @return the key ID
	 */
	public long getKeyID() {
		return this.publicKeyRing.getPublicKey().getKeyID();
	}

	/**
	 * Gets the user IDs of the master key.
	 *
	 * @return the user IDs, maybe none
	 */
	public String[] getUserIDs() {
		List<String> userIds = new ArrayList<>();
		for (Iterator<String> i = this.publicKeyRing.getPublicKey().getUserIDs(); i.hasNext();)
			userIds.add(i.next());
		return userIds.toArray(new String[0]);
	}

	/**
	 * Gets the encoded secret key ring.
	 *
	 * @return the key ring bytes, or {@code null} if the secret key is not known
	 */
	public byte[] getRawPrivateKeyRing() {
		try {
			return (this.secretKeyRing != null) ? this.secretKeyRing.getEncoded() : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
