package com.lf.commons.security;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Settings;
import com.lf.commons.crypto.CryptoManager;
import com.lf.commons.crypto.PassphraseStore;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.apache.commons.vfs2.FileObject;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;

/**
 * The OpenPGP key store: public and secret key rings, read from and saved to a key file. It gives
 * signers their keys and passphrases ({@link CryptoManager}) and verifiers their public keys.
 */
public class PgpKeyStore implements CryptoManager, KeyRing, com.lf.commons.license.Cryptor {

	/** The passphrase of the keys this store holds by default */
	private final String password;

	/** The file the rings are saved to ({@code null}: the store lives in memory only) */
	private File keyFile;

	/** The public key rings by master key id */
	private final LinkedHashMap<Long, PGPPublicKeyRing> publicRings = new LinkedHashMap<>();

	/** The secret key rings by master key id */
	private final LinkedHashMap<Long, PGPSecretKeyRing> secretRings = new LinkedHashMap<>();

	/** The secrets of the keys (may be {@code null}) */
	private KeyRing keyRing;

	/** The passphrases given for signing (may be {@code null}) */
	private PassphraseStore passphraseStore;

	/**
	 * Creates a store that reads its rings from a key file and saves them there.
	 *
	 * @param password the passphrase of the keys the store holds by default
	 * @param keyFile the key file ({@code null}: the store lives in memory only)
	 * @throws IOException if the key file can't be read
	 * @throws PGPException if the key file holds no valid key rings
	 */
	public PgpKeyStore(String password, File keyFile) throws IOException, PGPException {
		this.password = password;
		this.keyFile = keyFile;
		// A missing key file is no error: load skips anything that is not a file.
		load(keyFile);
	}

	/**
	 * Creates a store that reads the rings of a default key file and of its own key file, and
	 * saves them to its own key file.
	 *
	 * @param path the path of the key file
	 * @param password the passphrase of the keys the store holds by default
	 * @param defaultKeyFile the default key file (may be {@code null})
	 * @param keyRing the secrets of the keys (may be {@code null})
	 * @throws IOException if a key file can't be read
	 * @throws PGPException if a key file holds no valid key rings
	 */
	public PgpKeyStore(String path, String password, File defaultKeyFile, KeyRing keyRing) throws IOException, PGPException {
		this.password = password;
		this.keyFile = new File(path);
		this.keyRing = keyRing;
		// The default file is read first, so rings with the same master key id in the own key file
		// replace its rings.
		load(defaultKeyFile);
		load(this.keyFile);
	}

	/**
	 * Tells whether OpenPGP is available (the BouncyCastle OpenPGP classes are present).
	 *
	 * @return {@code true} if it is available
	 */
	public static boolean isAvailable() {
		try {
			// Loading by name tests for the optional library without linking to it; Throwable also
			// catches linkage errors.
			Class.forName("org.bouncycastle.openpgp.PGPPublicKeyRing");
			return true;
		} catch (Throwable ex) {
			return false;
		}
	}

	/**
	 * Tells whether the Java runtime allows unlimited key strength.
	 *
	 * @return {@code true} if it does
	 */
	public static boolean isUnlimitedStrength() {
		try {
			// 256-bit AES is allowed only when the runtime's policy sets no key length limit.
			return Cipher.getMaxAllowedKeyLength("AES") >= 256;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Moves the key file into a folder (keeping its name) and reads the rings it holds there. A key
	 * file there that can't be read leaves the rings as they are.
	 *
	 * @param location the folder
	 */
	public void setLocation(String location) {
		// A memory-only store has no file name to keep, so the location is ignored.
		if (this.keyFile == null) return;
		this.keyFile = new File(location, this.keyFile.getName());
		try {
			// Rings already held stay; rings read from the new file are added or replace those
			// with the same master key id. Read failures are ignored.
			load(this.keyFile);
		} catch (IOException | PGPException ex) {
		}
	}

	/**
	 * Configures the store from the settings of a unit. The store keeps no settings of its own
	 * (its key file is given by the constructor and {@link #setLocation(String)}).
	 *
	 * @param name the unit name
	 * @param unit the settings
	 */
	public void configureUnit(String name, Settings unit) {
	}

	/**
	 * Sets the secrets of the keys.
	 *
	 * @param keyRing the key ring
	 */
	public void setKeyRing(KeyRing keyRing) {
		this.keyRing = keyRing;
	}

	@Override
	public String get(String keyId) {
		return this.keyRing != null ? this.keyRing.get(keyId) : null;
	}

	@Override
	public void put(String keyId, String secret) {
		if (this.keyRing != null) this.keyRing.put(keyId, secret);
	}

	@Override
	public PassphraseStore getPassphraseStore() {
		return this.passphraseStore;
	}

	@Override
	public void setPassphraseStore(PassphraseStore store) {
		this.passphraseStore = store;
	}

	/**
	 * Gets the passphrase of a secret key (by the id of its master key or a subkey): from the
	 * passphrase store, from the secrets of the keys, the store's own passphrase if it unlocks the
	 * key, else by asking the user.
	 */
	@Override
	public String askPassphrase(String keyId, Object parent) {
		KeyPairInformation info = findKey(keyId);
		// Passphrases are kept under the master key id, so a subkey id is mapped to its master
		// first; an unknown id is used as given.
		String masterId = info != null ? KeyIds.toHex(info.getKeyID()) : keyId;
		// The passphrase store is asked before the ring of secrets.
		String passphrase = this.passphraseStore != null ? this.passphraseStore.get(masterId) : null;
		if (passphrase == null) passphrase = get(masterId);
		if (passphrase != null) return passphrase;
		PGPSecretKeyRing ring = info != null ? this.secretRings.get(info.getKeyID()) : null;
		// The store's own passphrase is handed out only if it actually decrypts the master secret
		// key.
		if (ring != null && this.password != null && unlocks(ring.getSecretKey(), this.password)) return this.password;
		// Without a display the user can't be asked, so the answer is null.
		if (GraphicsEnvironment.isHeadless()) return null;
		String user = info != null && info.getUserIDs().length > 0 ? info.getUserIDs()[0] : keyId;
		JPasswordField field = new JPasswordField(24);
		int answer = JOptionPane.showConfirmDialog(parent instanceof Component ? (Component) parent : null,
				new Object[] { "Passphrase of the key " + user + " (" + masterId + ")", field },
				"OpenPGP Passphrase", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Cancel or closing the dialog gives null.
		return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
	}

	@Override
	public PGPSecretKey findSecretKey(String userId) {
		for (PGPSecretKeyRing ring : this.secretRings.values()) {
			// Only rings whose master key carries exactly this user id count.
			if (!hasUserId(ring.getPublicKey(), userId)) continue;
			PGPSecretKey signing = null;
			for (Iterator<PGPSecretKey> it = ring.getSecretKeys(); it.hasNext();) {
				PGPSecretKey key = it.next();
				// A signing key that holds private data; the master key wins over subkeys, and
				// among subkeys the first found.
				if (key.isSigningKey() && !key.isPrivateKeyEmpty() && (signing == null || key.isMasterKey())) signing = key;
			}
			// A ring without a usable signing key is skipped and the next matching ring tried.
			if (signing != null) return signing;
		}
		return null;
	}

	/**
	 * Gets a public key (a master key or a subkey).
	 *
	 * @param keyId the key id
	 * @return the key or {@code null} if the store doesn't hold it
	 */
	public PGPPublicKey getPublicKey(long keyId) {
		// Public rings are searched before secret rings.
		for (PGPPublicKeyRing ring : this.publicRings.values()) {
			PGPPublicKey key = ring.getPublicKey(keyId);
			if (key != null) return key;
		}
		for (PGPSecretKeyRing ring : this.secretRings.values()) {
			PGPPublicKey key = ring.getPublicKey(keyId);
			if (key != null) return key;
		}
		return null;
	}

	/**
	 * Finds a key pair by hex key id (16 digits, or the last 8) of its master key or a subkey, or
	 * else by user id (equal, or containing the text, ignoring case).
	 *
	 * @param id the hex key id or user id
	 * @return the key pair or {@code null} if the store holds none
	 */
	public KeyPairInformation findKey(String id) {
		KeyPairInformation[] keys = findKeys(id);
		return keys.length > 0 ? keys[0] : null;
	}

	/**
	 * Finds all key pairs by hex key id or user id, as {@link #findKey(String)}.
	 *
	 * @param id the hex key id or user id
	 * @return the key pairs, empty if the store holds none
	 */
	public KeyPairInformation[] findKeys(String id) {
		List<KeyPairInformation> found = new ArrayList<>();
		// Null matches nothing.
		if (id == null) return new KeyPairInformation[0];
		Long keyId = null;
		String hex = id.trim();
		if (hex.startsWith("0x") || hex.startsWith("0X")) hex = hex.substring(2);
		// Only exactly 8 or 16 hex digits count as a key id; text like that is then never searched
		// as a user id.
		if (hex.matches("[0-9A-Fa-f]{8}|[0-9A-Fa-f]{16}")) keyId = KeyIds.parse(hex);
		for (Long masterId : masterIds()) {
			PGPPublicKeyRing ring = publicRing(masterId);
			boolean match = false;
			if (keyId != null) {
				for (Iterator<PGPPublicKey> it = ring.getPublicKeys(); it.hasNext() && !match;) {
					long kid = it.next().getKeyID();
					// An 8-digit id matches the low 32 bits, e.g. 89ABCDEF matches
					// 0123456789ABCDEF.
					match = hex.length() == 16 ? kid == keyId : (kid & 0xFFFFFFFFL) == keyId;
				}
			} else {
				// First pass: exact match on the master key's user ids.
				match = hasUserId(ring.getPublicKey(), id);
			}
			if (match) found.add(info(masterId));
		}
		// The case-insensitive substring search runs only when no user id matched exactly, and
		// never for a hex id.
		if (found.isEmpty() && keyId == null) {
			String text = id.toLowerCase(Locale.ROOT);
			for (Long masterId : masterIds()) {
				for (Iterator<String> it = publicRing(masterId).getPublicKey().getUserIDs(); it.hasNext();) {
					if (it.next().toLowerCase(Locale.ROOT).contains(text)) {
						found.add(info(masterId));
						// One entry per ring, even if several of its user ids contain the text.
						break;
					}
				}
			}
		}
		return found.toArray(new KeyPairInformation[0]);
	}

	/**
	 * Adds the key rings of another store.
	 *
	 * @param other the other store
	 */
	public void addKeys(PgpKeyStore other) {
		// Rings of the other store replace those with the same master key id; nothing is saved.
		this.publicRings.putAll(other.publicRings);
		this.secretRings.putAll(other.secretRings);
	}

	/**
	 * Reads key rings (armoured or binary) into the store, which is not saved.
	 *
	 * @param in the stream
	 * @throws IOException if the stream can't be read
	 * @throws PGPException if the stream holds no valid key rings
	 */
	public void importKeys(InputStream in) throws IOException, PGPException {
		BcPGPObjectFactory factory = new BcPGPObjectFactory(PGPUtil.getDecoderStream(in));
		Object object;
		int rings = 0;
		// Objects other than key rings are skipped.
		while ((object = factory.nextObject()) != null) {
			if (object instanceof PGPPublicKeyRing) {
				PGPPublicKeyRing ring = (PGPPublicKeyRing) object;
				// Keyed by master key id; a later ring with the same id replaces the earlier one.
				this.publicRings.put(ring.getPublicKey().getKeyID(), ring);
				rings++;
			} else if (object instanceof PGPSecretKeyRing) {
				PGPSecretKeyRing ring = (PGPSecretKeyRing) object;
				this.secretRings.put(ring.getPublicKey().getKeyID(), ring);
				rings++;
			}
		}
		// Fails only when no ring at all was read; rings read before that stay in the store.
		if (rings == 0) throw new PGPException("No OpenPGP key rings found");
	}

	/**
	 * Installs key rings (armoured or binary): reads them into the store and saves the store.
	 *
	 * @param keys the key rings
	 * @throws IOException if the keys can't be read or the store can't be saved
	 * @throws PGPException if the keys are no valid key rings
	 */
	public void importKey(byte[] keys) throws IOException, PGPException {
		importKeys(new ByteArrayInputStream(keys));
		save();
	}

	/**
	 * Reads the key rings (armoured or binary) of a file or URL into the store, which is not saved.
	 *
	 * @param source the file or URL
	 * @throws IOException if it can't be read
	 * @throws PGPException if it holds no valid key rings
	 */
	public void importFrom(FileObject source) throws IOException, PGPException {
		try (InputStream in = source.getContent().getInputStream()) {
			importKeys(in);
		}
	}

	/**
	 * Exports key rings.
	 *
	 * @param keyIds the hex key ids (or user ids) of the keys
	 * @param secret whether secret key rings are exported
	 * @param publicKeys whether public key rings are exported
	 * @param armored whether the output is ASCII-armoured
	 * @return the exported rings
	 * @throws IOException if they can't be encoded
	 */
	public byte[] exportKeys(String[] keyIds, boolean secret, boolean publicKeys, boolean armored) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The armoured stream must be closed to write its trailer; closing the byte stream has no
		// effect.
		OutputStream out = armored ? new ArmoredOutputStream(bytes) : bytes;
		for (String id : keyIds) {
			for (KeyPairInformation key : findKeys(id)) {
				// An id matching several keys exports each; ids that match the same ring write it
				// more than once.
				if (publicKeys) publicRing(key.getKeyID()).encode(out);
				// Keys without a secret ring are skipped here.
				if (secret && this.secretRings.containsKey(key.getKeyID())) this.secretRings.get(key.getKeyID()).encode(out);
			}
		}
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Removes all key rings from the store (the key file stays as it is).
	 */
	public void clear() {
		// The key file is untouched until the next save.
		this.publicRings.clear();
		this.secretRings.clear();
	}

	/**
	 * Saves the key rings to the key file (secret rings first, then public rings).
	 *
	 * @throws IOException if the file can't be written
	 */
	private void save() throws IOException {
		if (this.keyFile == null) return;
		// getAbsoluteFile gives a parent even for a bare file name.
		File parent = this.keyFile.getAbsoluteFile().getParentFile();
		if (parent != null) parent.mkdirs();
		// Overwrites the whole file with every ring held, including those read from the default
		// key file; secret rings go first.
		try (OutputStream out = new FileOutputStream(this.keyFile)) {
			for (PGPSecretKeyRing ring : this.secretRings.values()) ring.encode(out);
			for (PGPPublicKeyRing ring : this.publicRings.values()) ring.encode(out);
		}
	}

	private void load(File file) throws IOException, PGPException {
		// A missing path or a directory is skipped without error.
		if (file == null || !file.isFile()) return;
		try (InputStream in = new FileInputStream(file)) {
			importKeys(in);
		}
	}

	/** @return the master key ids of all rings */
	private List<Long> masterIds() {
		List<Long> ids = new ArrayList<>(this.publicRings.keySet());
		// Public ring ids first, in their order, then ids held only by secret rings; each id once.
		for (Long id : this.secretRings.keySet()) if (!ids.contains(id)) ids.add(id);
		return ids;
	}

	/** @return the public ring of a master key, taken from its secret ring if there is no public one */
	private PGPPublicKeyRing publicRing(long masterId) {
		PGPPublicKeyRing ring = this.publicRings.get(masterId);
		if (ring != null) return ring;
		List<PGPPublicKey> keys = new ArrayList<>();
		// Builds a public ring from the public keys of the secret ring; the built ring is not
		// stored.
		for (Iterator<PGPPublicKey> it = this.secretRings.get(masterId).getPublicKeys(); it.hasNext();) keys.add(it.next());
		return new PGPPublicKeyRing(keys);
	}

	private KeyPairInformation info(long masterId) {
		return new KeyPairInformation(publicRing(masterId), this.secretRings.get(masterId));
	}

	private static boolean hasUserId(PGPPublicKey key, String userId) {
		for (Iterator<String> it = key.getUserIDs(); it.hasNext();) {
			// Exact, case-sensitive comparison.
			if (it.next().equals(userId)) return true;
		}
		return false;
	}

	private static boolean unlocks(PGPSecretKey key, String passphrase) {
		try {
			// Decrypting the private key is the test; a wrong passphrase throws PGPException.
			key.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(passphrase.toCharArray()));
			return true;
		} catch (PGPException ex) {
			return false;
		}
	}
}
