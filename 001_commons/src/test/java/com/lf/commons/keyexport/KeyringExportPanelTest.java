/*
 * Checks that the choices of the key-ring export panel reach PgpKeyStore.exportKeys and produce
 * exports that import again. A freshly generated RSA key ring is put into a store and exported
 * three times: with the panel's defaults, after configureUnit loads stored radio-button choices
 * for full keys and binary, and with secret keys only. Each export is imported into a new empty
 * store, and the found key is checked for a private ring. The single-slot out array hands the
 * exported bytes back to the test so their armour can be inspected.
 */
package com.lf.commons.keyexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Settings;
import com.lf.commons.security.KeyIds;
import com.lf.commons.security.PgpKeyStore;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.junit.jupiter.api.Test;

class KeyringExportPanelTest {

	/**
	 * Builds an RSA key ring with a 1024-bit key, public exponent 65537 and one user id,
	 * self-certified with SHA-256. Its secret key is encrypted with AES-256 under the same
	 * passphrase the stores are built with.
	 */
	private static PGPSecretKeyRing newKey() throws Exception {
		RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
		// 12 is the certainty for the probable-prime tests of key generation.
		generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), 1024, 12));
		BcPGPKeyPair pair = new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
		// The generator uses this SHA-1 calculator for the secret key checksum, and the encryptor
		// uses it to derive the key from the passphrase.
		PGPDigestCalculator sha1 = new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1);
		return new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair, "Tester <tester@example.org>", sha1, null,
				null, new BcPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256),
				new BcPBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_256, sha1).build("secret".toCharArray()))
				.generateSecretKeyRing();
	}

	/** Exports the key as the panel says and imports the export into an empty store. */
	private static KeyPairInformation exportAndImport(PgpKeyStore store, String id, KeyringExportPanel panel, byte[][] out)
			throws Exception {
		// The panel's three flags map to the private, public and ascii arguments of exportKeys, in
		// that order.
		out[0] = store.exportKeys(new String[] { id }, panel.includesPrivateKeys(), panel.includesPublicKeys(),
				panel.isAsciiFormat());
		// A new store for each export, so any key found here came only from this export.
		PgpKeyStore imported = new PgpKeyStore("secret", null);
		imported.importKeys(new ByteArrayInputStream(out[0]));
		return imported.findKey(id);
	}

	@Test
	void keysExportedAsChosenImportAgain() throws Exception {
		PGPSecretKeyRing key = newKey();
		PgpKeyStore store = new PgpKeyStore("secret", null);
		store.importKeys(new ByteArrayInputStream(key.getEncoded()));
		// The id passed to exportKeys and findKey is the key's 64-bit key id in hex.
		String id = KeyIds.toHex(key.getPublicKey().getKeyID());
		KeyringExportPanel panel = new KeyringExportPanel();
		byte[][] out = new byte[1][];

		// The default: public keys only, armoured
		KeyPairInformation imported = exportAndImport(store, id, panel, out);
		// The default export is armoured and starts with the public key block header, and the
		// imported key has no private ring.
		assertTrue(new String(out[0], StandardCharsets.US_ASCII).startsWith("-----BEGIN PGP PUBLIC KEY BLOCK-----"));
		assertNotNull(imported);
		assertNull(imported.getRawPrivateKeyRing());

		// Full keys, binary, as stored options choose them
		Settings options = new Settings();
		// Stored choices are keyed by the section, a colon, then the radio button name with
		// .selected, as configureUnit reads them.
		options.setBoolean("export:radioButtonFull.selected", true);
		options.setBoolean("export:radioButtonBinary.selected", true);
		panel.configureUnit("export", options);
		imported = exportAndImport(store, id, panel, out);
		// ISO-8859-1 turns every byte into one char, so the binary output can be checked for the
		// missing armour header.
		assertFalse(new String(out[0], StandardCharsets.ISO_8859_1).startsWith("-----BEGIN"));
		assertEquals(key.getPublicKey().getKeyID(), imported.getKeyID());
		assertNotNull(imported.getRawPrivateKeyRing());
		// getOptions reports the panel's choice under the plain button name.
		assertTrue(panel.getOptions().getBoolean("radioButtonFull", false));

		// Private keys only: the secret ring, which holds the public key too
		options.setBoolean("export:radioButtonSecret.selected", true);
		// Secret is set and Full cleared, so public keys are no longer included.
		options.setBoolean("export:radioButtonFull.selected", false);
		panel.configureUnit("export", options);
		assertFalse(panel.includesPublicKeys());
		imported = exportAndImport(store, id, panel, out);
		assertNotNull(imported.getRawPrivateKeyRing());
	}
}
