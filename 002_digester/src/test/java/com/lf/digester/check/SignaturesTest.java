/*
 * Builds PGP key material with Bouncy Castle and tests signing and verifying through PgpSigner and
 * SignatureVerifier. newKey and signingStore are public and static, so other tests, such as the
 * generator tests, sign with the same kind of key. The test here writes a signature into an XML
 * digest file and shows that verifying depends on the signer's public key being in the store used
 * for checking.
 */
package com.lf.digester.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.crypto.DefaultPassphraseStore;
import com.lf.commons.crypto.PgpSigner;
import com.lf.commons.crypto.PgpUtils;
import com.lf.commons.crypto.SignatureVerifier;
import com.lf.commons.security.KeyIds;
import com.lf.commons.security.PgpKeyStore;
import com.lf.digester.digests.DigestResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;
import java.util.Vector;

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
import org.junit.jupiter.api.io.TempDir;

public class SignaturesTest {

	/**
	 * The user id of every generated key, also used to find the key again in a store.
	 */
	public static final String USER = "Tester <tester@example.org>";

	@TempDir
	Path dir;

	public static PGPSecretKeyRing newKey() throws Exception {
		RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
		// Public exponent 65537, a 1024-bit modulus and certainty 12 for the prime tests; the
		// small modulus keeps key generation quick in tests.
		generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), 1024, 12));
		BcPGPKeyPair pair = new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
		// The OpenPGP key ring generator needs a SHA-1 calculator for the secret key's checksum
		// and for deriving the key that encrypts it.
		PGPDigestCalculator sha1 = new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1);
		// Self-certifies the user id with a SHA-256 signature and encrypts the secret key with
		// AES-256 under "secret", the passphrase signingStore registers.
		return new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair, USER, sha1, null, null,
				new BcPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256),
				new BcPBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_256, sha1).build("secret".toCharArray())).generateSecretKeyRing();
	}

	/** A key store holding the key, with its passphrase known */
	public static PgpKeyStore signingStore(PGPSecretKeyRing key) throws Exception {
		PgpKeyStore store = new PgpKeyStore("changeit", null);
		store.importKeys(new ByteArrayInputStream(key.getEncoded()));
		DefaultPassphraseStore passphrases = new DefaultPassphraseStore(null, "1.0");
		// The passphrase is keyed by the hex id of the key, so the signer can unlock the secret
		// key without asking.
		passphrases.put(KeyIds.toHex(key.getPublicKey().getKeyID()), "secret");
		store.setPassphraseStore(passphrases);
		return store;
	}

	/** The check DigestChecker makes: the signature read, over the target's bytes */
	static boolean verify(PgpKeyStore keys, DigestResult result, byte[] data) throws Exception {
		// Reads the signature from the armored text of the result and uses only the first one
		// found.
		PGPSignature signature = PgpUtils.readSignatures(new ByteArrayInputStream(result.getData().getBytes(StandardCharsets.UTF_8)))[0];
		SignatureVerifier verifier = new SignatureVerifier();
		verifier.init(keys, signature);
		verifier.update(data, 0, data.length);
		return verifier.verify();
	}

	@Test
	void aSignatureIsNotVerifiedWithoutItsKey() throws Exception {
		PGPSecretKeyRing key = newKey();
		PgpKeyStore store = signingStore(key);

		byte[] data = "signed content".getBytes(StandardCharsets.UTF_8);
		File target = Files.write(dir.resolve("doc.txt"), data).toFile();
		PgpSigner signer = new PgpSigner();
		// Signs with the key found by USER, under its first user id.
		signer.init(store, store.findKey(USER).getUserIDs()[0]);
		signer.update(data, 0, data.length);
		signer.setVersion("Test");
		// The raw signature is taken first and the armored one after it from the same signer; only
		// the armored form carries the version header set above.
		byte[] raw = signer.getSignature(false);
		String armored = new String(signer.getSignature(true), StandardCharsets.UTF_8);
		assertTrue(armored.contains("Version: Test"));
		// The algorithm "PGPSIG" marks the result as a signature; it holds the raw bytes and the
		// armored text, which verify reads back through getData.
		DigestResult signature = new DigestResult(target, null, "PGPSIG", raw, armored, 0L, 1, "", null, -1L, -1L);
		signature.setKeyUserId(USER);
		// One file written gives 1; the key's user id set on the result ends up as the email
		// attribute checked next.
		assertEquals(1, FileDigestWriter.writeXml(target, new Vector(List.of(signature)), new Vector(), ".digest", false, false, "hex", "", false, new Vector(), false, null, true, true, true, true, true, "Created", store));
		assertTrue(Files.readString(dir.resolve("doc.txt.digest")).contains("email=\"tester@example.org\""));

		// Keys are looked up when verifying: the store knows no key at first.
		PgpKeyStore checking = new PgpKeyStore("changeit", null);
		// A store with no keys cannot verify the signature, even though signature and data are
		// unchanged.
		assertFalse(verify(checking, signature, data));
		// Exports the signer's key by its hex id and imports it into the checking store, after
		// which the same verification succeeds.
		checking.importKey(store.exportKeys(new String[] { KeyIds.toHex(key.getPublicKey().getKeyID()) }, false, true, true));
		assertTrue(verify(checking, signature, data));
	}

}
