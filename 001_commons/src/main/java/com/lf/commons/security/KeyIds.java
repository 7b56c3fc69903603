package com.lf.commons.security;

import java.util.Locale;

/**
 * Text forms of OpenPGP key ids.
 */
public final class KeyIds {

	private KeyIds() {
	}

	/**
	 * Formats a key id as 16 upper-case hex digits, the form the key stores, passphrase stores and
	 * digest files use.
	 *
	 * @param keyId the key id
	 * @return the hex text
	 */
	public static String toHex(long keyId) {
		// Pads to 16 digits and prints the long unsigned, e.g. -1 gives FFFFFFFFFFFFFFFF.
		return String.format(Locale.ROOT, "%016X", keyId);
	}

	/**
	 * Parses a hex key id. Short ids (the last 8 digits) give only the low 32 bits.
	 *
	 * @param hex the hex text, with or without a leading "0x"
	 * @return the key id
	 * @throws NumberFormatException if the text is no hex key id
	 */
	static long parse(String hex) {
		String text = hex.trim();
		if (text.startsWith("0x") || text.startsWith("0X")) text = text.substring(2);
		// Accepts up to 16 hex digits, the full 64 bits; more digits or a sign throw
		// NumberFormatException.
		return Long.parseUnsignedLong(text, 16);
	}
}
