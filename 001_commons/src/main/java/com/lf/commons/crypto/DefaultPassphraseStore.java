package com.lf.commons.crypto;

import com.lf.commons.config.Settings;

import java.util.Hashtable;

/**
 * A passphrase store that keeps the passphrases in memory only, for as long as it is used.
 */
public class DefaultPassphraseStore implements PassphraseStore {

	/** The passphrases by hex key id */
	private final Hashtable<String, String> passphrases = new Hashtable<>();

	/**
	 * Creates a new, empty store.
	 *
	 * @param preferences the user preferences of the program (nothing is written to them)
	 * @param version the program version
	 */
	public DefaultPassphraseStore(Settings preferences, String version) {
	}

	@Override
	public String get(String keyId) {
		// Hashtable rejects a null key, so a null id is answered with null here.
		return keyId != null ? this.passphrases.get(keyId) : null;
	}

	@Override
	public void put(String keyId, String passphrase) {
		// Hashtable rejects nulls, so a null id or passphrase throws NullPointerException.
		this.passphrases.put(keyId, passphrase);
	}
}
