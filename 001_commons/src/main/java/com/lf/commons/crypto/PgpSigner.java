package com.lf.commons.crypto;

import com.lf.commons.security.KeyIds;

import java.io.IOException;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;

/**
 * Makes a detached OpenPGP signature (SHA-256, binary document) over streamed bytes, with the
 * secret key of a user id. The key and its passphrase are taken from a {@link CryptoManager} when
 * the first bytes arrive.
 */
public class PgpSigner {

	/** The key store */
	private CryptoManager cryptoManager;

	/** The user id of the signing key */
	private String userId;

	/** The "Version" header of armoured signatures (null: none) */
	private String version;

	/** The signature generator, set up when the first bytes arrive */
	private PGPSignatureGenerator generator;

	/** The signature, made when it is first asked for */
	private PGPSignature signature;

	/**
	 * Sets the key to sign with.
	 *
	 * @param cryptoManager the key store
	 * @param userId the user id of the signing key
	 */
	public void init(CryptoManager cryptoManager, String userId) {
		this.cryptoManager = cryptoManager;
		this.userId = userId;
		// Dropping the generator and signature makes the next call look up the new key and ask for
		// its passphrase again.
		this.generator = null;
		this.signature = null;
	}

	/**
	 * Sets the "Version" header of armoured signatures.
	 *
	 * @param version the version text (null or empty: no header)
	 */
	public void setVersion(String version) {
		// An empty text is kept as null, so the armour then has no Version header.
		this.version = version != null && !version.isEmpty() ? version : null;
	}

	/**
	 * Adds bytes to sign.
	 *
	 * @param buffer the bytes
	 * @param offset the offset of the first byte
	 * @param length the number of bytes (nothing is added below 1)
	 * @throws PGPException if the key can't be found or unlocked
	 */
	public void update(byte[] buffer, int offset, int length) throws PGPException {
		// The key lookup and passphrase prompt run even for a zero-length update.
		start();
		if (length > 0) this.generator.update(buffer, offset, length);
	}

	/**
	 * Gets the signature over the bytes added. It is made once; later calls encode the same
	 * signature.
	 *
	 * @param armored whether the signature is ASCII-armoured
	 * @return the encoded signature
	 * @throws PGPException if the key can't be found or unlocked
	 * @throws IOException if the signature can't be encoded
	 */
	public byte[] getSignature(boolean armored) throws PGPException, IOException {
		// The signature is made only once. Bytes added after the first call are not in it.
		if (this.signature == null) {
			start();
			this.signature = this.generator.generate();
		}
		return PgpUtils.encode(this.signature, armored, this.version);
	}

	private void start() throws PGPException {
		// The generator is kept, so the key is found and unlocked only once per init.
		if (this.generator != null) return;
		PGPSecretKey key = this.cryptoManager.findSecretKey(this.userId);
		if (key == null) throw new PGPException("No secret key for " + this.userId);
		// Asked by hex key id, the form PassphraseStore keys use. With a null parent the prompt
		// has no owner window.
		String passphrase = this.cryptoManager.askPassphrase(KeyIds.toHex(key.getKeyID()), null);
		if (passphrase == null) throw new PGPException("No passphrase for " + this.userId);
		// A wrong passphrase fails here with a PGPException.
		PGPPrivateKey privateKey = key.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(
				new BcPGPDigestCalculatorProvider()).build(passphrase.toCharArray()));
		PGPSignatureGenerator generator = new PGPSignatureGenerator(new BcPGPContentSignerBuilder(
				key.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256), key.getPublicKey());
		// BINARY_DOCUMENT signs the bytes exactly as given, with no line-ending normalisation.
		generator.init(PGPSignature.BINARY_DOCUMENT, privateKey);
		this.generator = generator;
	}
}
