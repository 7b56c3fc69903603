package com.lf.commons.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts streams with AES (256 bit key, GCM) under a password. The key is derived
 * from the password with PBKDF2 (HMAC-SHA256) and a random salt; the output is the salt, the
 * nonce and the encrypted data with its authentication tag, so decrypting with a wrong password
 * or from damaged data fails.
 */
public final class AesCipher {

	/**
	 * Output layout: 16-byte salt, 12-byte nonce, data, 16-byte tag (128 bits). Empty input
	 * therefore encrypts to 16 + 12 + 0 + 16 = 44 bytes.
	 */
	private static final int SALT_LENGTH = 16;
	private static final int NONCE_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final int ITERATIONS = 65536;

	private AesCipher() {
	}

	/**
	 * Encrypts a stream to its end; the streams stay open.
	 *
	 * @param in the plain data
	 * @param out receives the encrypted data
	 * @param password the password (its bytes are taken as ISO-8859-1 characters)
	 * @return true if done, false on an error
	 */
	public static boolean encrypt(InputStream in, OutputStream out, byte[] password) {
		try {
			// A fresh salt and nonce on each call mean the same key and nonce are never used twice
			// for the same password.
			SecureRandom random = new SecureRandom();
			byte[] salt = new byte[SALT_LENGTH];
			byte[] nonce = new byte[NONCE_LENGTH];
			random.nextBytes(salt);
			random.nextBytes(nonce);
			Cipher cipher = cipher(Cipher.ENCRYPT_MODE, password, salt, nonce);
			// Salt then nonce, the order decrypt reads them back in.
			out.write(salt);
			out.write(nonce);
			copy(in, out, cipher);
			return true;
		} catch (IOException | GeneralSecurityException e) {
			return false;
		}
	}

	/**
	 * Decrypts a stream written by {@link #encrypt(InputStream, OutputStream, byte[])}; the streams
	 * stay open. Nothing is written unless the data is whole and the password right.
	 *
	 * @param in the encrypted data
	 * @param out receives the plain data
	 * @param password the password
	 * @return true if done, false for a wrong password, damaged data or another error
	 */
	public static boolean decrypt(InputStream in, OutputStream out, byte[] password) {
		try {
			byte[] salt = in.readNBytes(SALT_LENGTH);
			byte[] nonce = in.readNBytes(NONCE_LENGTH);
			// A short salt means the stream ended, so the nonce comes back empty and this one
			// check covers both.
			if (nonce.length != NONCE_LENGTH)
				return false;
			copy(in, out, cipher(Cipher.DECRYPT_MODE, password, salt, nonce));
			return true;
		} catch (IOException | GeneralSecurityException e) {
			return false;
		}
	}

	private static Cipher cipher(int mode, byte[] password, byte[] salt, byte[] nonce) throws GeneralSecurityException {
		// Each byte becomes one char from 0 to 255. Changing this mapping changes every derived
		// key and leaves existing data unreadable.
		char[] chars = new char[password.length];
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (password[i] & 0xFF);
		PBEKeySpec spec = new PBEKeySpec(chars, salt, ITERATIONS, 256);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		spec.clearPassword();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
		return cipher;
	}

	/** Runs the stream through the cipher; in decrypt mode GCM keeps all output until the tag is checked. */
	private static void copy(InputStream in, OutputStream out, Cipher cipher) throws IOException, GeneralSecurityException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			byte[] part = cipher.update(buffer, 0, count);
			if (part != null)
				out.write(part);
		}
		// On encrypt this writes the tag. On decrypt a wrong password or damaged data throws here,
		// so the call returns false.
		out.write(cipher.doFinal());
	}
}
