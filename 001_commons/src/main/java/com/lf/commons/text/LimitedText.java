package com.lf.commons.text;

/**
 * A text cut to a maximum length: a longer text ends with "..." within that length.
 */
public final class LimitedText implements CharSequence {

	/** The limited text */
	private final String text;

	private LimitedText(String text) {
		this.text = text;
	}

	/**
	 * Limits a text.
	 * @param text The text
	 * @param maxLength The maximum length (at least 3)
	 * @return The limited text
	 */
	public static LimitedText create(String text, int maxLength) {
		// The ellipsis counts toward the limit: "abcdefgh" with 6 gives "abc...". A maxLength
		// under 3 on a longer text makes substring throw.
		return new LimitedText(text.length() <= maxLength ? text : text.substring(0, maxLength - 3) + "...");
	}

	@Override
	public int length() {
		return this.text.length();
	}

	@Override
	public char charAt(int index) {
		return this.text.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return this.text.subSequence(start, end);
	}

	@Override
	public String toString() {
		return this.text;
	}
}
