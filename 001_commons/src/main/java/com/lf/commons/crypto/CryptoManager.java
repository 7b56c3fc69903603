package com.lf.commons.crypto;

import org.bouncycastle.openpgp.PGPSecretKey;

/**
 * Gives signers the secret keys and their passphrases.
 */
public interface CryptoManager {

	/**
	 * Gets the store the passphrases are taken from.
	 *
	 * @return the store or {@code null}
	 */
	PassphraseStore getPassphraseStore();

	/**
	 * Sets the store the passphrases are taken from.
	 *
	 * @param store the store
	 */
	void setPassphraseStore(PassphraseStore store);

	/**
	 * Gets the passphrase of a secret key: from the passphrase store if it knows the key, else by
	 * asking the user.
	 *
	 * @param keyId the hex key id
	 * @param parent the window to ask over (a {@link java.awt.Component}, or {@code null})
	 * @return the passphrase or {@code null} if the user cancelled
	 */
	String askPassphrase(String keyId, Object parent);

	/**
	 * Finds the secret signing key of a user id.
	 *
	 * @param userId the user id
	 * @return the secret key or {@code null} if there is none
	 */
	PGPSecretKey findSecretKey(String userId);
}
