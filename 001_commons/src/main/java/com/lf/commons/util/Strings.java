package com.lf.commons.util;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * String helpers: joining, replacing by regular expression, checking patterns and making
 * names and labels.
 */
public final class Strings {

	private Strings() {
	}

	/**
	 * Joins the text forms of the elements of an array.
	 * @param values The values (null elements give "null")
	 * @param separator The text put between two values
	 * @return The joined text (empty for an empty array)
	 */
	public static String join(Object[] values, String separator) {
		StringBuilder builder = new StringBuilder();
		// A null array throws NullPointerException.
		for (int i = 0; i < values.length; i++) {
			if (i > 0) builder.append(separator);
			builder.append(values[i]);
		}
		return builder.toString();
	}

	/**
	 * Replaces every match of a regular expression with a value taken as it stands, so
	 * <code>replace(s, "(%name%)", v)</code> puts <code>v</code> in place of each "%name%" even if
	 * <code>v</code> holds "$" or "\".
	 * @param text The text
	 * @param regex The regular expression
	 * @param value The literal replacement
	 * @return The new text
	 */
	public static String replace(String text, String regex, String value) {
		// The regex is used as given, so its metacharacters keep their meaning. Only the
		// replacement is taken literally.
		return text.replaceAll(regex, Matcher.quoteReplacement(value));
	}

	/**
	 * Escapes the characters that HTML gives a meaning: &amp;, &lt; and &gt;.
	 * @param text The text
	 * @return The escaped text
	 */
	public static String escapeHtml(String text) {
		// "&" goes first; otherwise the "&" of "&lt;" would be escaped again into "&amp;lt;".
		// Quotes are left as they are.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Tells whether a text is a valid regular expression.
	 * @param regex The text
	 * @return True if it compiles
	 */
	public static boolean isValidRegex(String regex) {
		try {
			Pattern.compile(regex);
			return true;
		} catch (PatternSyntaxException ex) {
			return false;
		}
	}

	/**
	 * Makes a name that none of the given names equals: the name itself, else the name followed
	 * by " (2)", " (3)" and so on.
	 * @param name The wanted name
	 * @param names The names in use
	 * @return The unique name
	 */
	public static String uniqueName(String name, String[] names) {
		// A name holding the placeholder %index% is numbered from 1 instead.
		if (name.contains("%index%")) {
			// E.g. "Log %index%" with "Log 1" in use gives "Log 2". The loop ends at the first
			// free number.
			String result = name.replace("%index%", "1");
			for (int i = 2; CommonUtils.contains(result, names); i++) result = name.replace("%index%", String.valueOf(i));
			return result;
		}
		String result = name;
		// The count starts at 2, so with "Log" and "Log (2)" in use the result is "Log (3)".
		for (int i = 2; CommonUtils.contains(result, names); i++) result = name + " (" + i + ")";
		return result;
	}

	/**
	 * Makes a short button label from a menu item text by dropping a trailing ellipsis.
	 * @param text The menu item text
	 * @return The label
	 */
	public static String toLabel(String text) {
		// Drops one trailing "..." or ellipsis character with the blanks before it, so "Save As
		// ..." gives "Save As".
		return text.replaceFirst("(\\s*(\\.\\.\\.|\u2026)$)", "").trim();
	}

	/**
	 * Shows the content of an array, going into nested arrays down to the given depth.
	 * @param depth The number of array levels shown (deeper arrays show as "[...]")
	 * @param array The array (may be null)
	 * @return The text, e.g. "[[a, b], [c]]"
	 */
	public static String deepToString(int depth, Object[] array) {
		if (array == null) return "null";
		if (depth <= 0) return "[...]";
		StringBuilder builder = new StringBuilder("[");
		for (int i = 0; i < array.length; i++) {
			if (i > 0) builder.append(", ");
			Object value = array[i];
			// Each nested level uses one step of depth. Primitive arrays are not Object[] and
			// print through String.valueOf.
			builder.append(value instanceof Object[] ? deepToString(depth - 1, (Object[]) value) : String.valueOf(value));
		}
		return builder.append(']').toString();
	}

	/**
	 * Brings a text into the character set of the given name: characters the set cannot
	 * represent become its replacement character.
	 * @param text The text
	 * @param charsetName The name of the character set
	 * @return The text as the character set reads it
	 * @throws IllegalArgumentException If the name names no supported character set
	 */
	public static String normalize(String text, String charsetName) {
		Charset charset = Charset.forName(charsetName);
		// Encoding and decoding again turns characters outside the set into its replacement, e.g.
		// "é" in US-ASCII comes back as "?".
		return new String(text.getBytes(charset), charset);
	}
}
