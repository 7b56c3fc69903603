package com.lf.commons.util;

import com.lf.commons.format.SizeFormat;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.net.URI;
import java.util.Locale;
import java.util.Vector;

/**
 * Common helpers: arrays that grow by one element, hexadecimal text, byte sizes, the browser
 * and a few facts about the running Java.
 * <p>
 * The other helper classes of this package (<code>Utils</code>, <code>Utilities</code>,
 * <code>LangUtils</code>, <code>ArrayHelper</code>, <code>ArrayUtil</code>,
 * <code>ArrayUtils</code>, <code>DataUtils</code>, <code>Tools</code>) extend this class and
 * share its members.
 */
public class CommonUtils {

	/** The line separator of the platform */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/** Hexadecimal digits */
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Protected so the helper subclasses of this package can extend the class.
	 */
	protected CommonUtils() {
	}

	/**
	 * Appends an element to an array. The array is not changed: a new array of the same
	 * component type, one element longer, is returned. Primitive arrays take the wrapped value.
	 * @param array The array (null counts as an empty array of the element's class)
	 * @param element The element to append
	 * @return The new array
	 */
	public static Object append(Object array, Object element) {
		// With a null array the element's own class becomes the component type, so the element
		// must not be null then. append(null, "a") gives a String[] of length 1.
		Class<?> type = array != null ? array.getClass().getComponentType() : element.getClass();
		int length = array != null ? Array.getLength(array) : 0;
		// E.g. an int[] of length 3 gives a new int[4]. Array.set unwraps an Integer into it and
		// throws IllegalArgumentException for a value that does not fit the type.
		Object result = Array.newInstance(type, length + 1);
		if (length > 0) System.arraycopy(array, 0, result, 0, length);
		Array.set(result, length, element);
		return result;
	}

	/**
	 * Tells whether an array holds an element equal to the given one.
	 * @param element The element to look for (may be null)
	 * @param array The array (null holds nothing)
	 * @return True if found
	 */
	public static boolean contains(Object element, Object[] array) {
		if (array == null) return false;
		for (Object item : array) {
			// Compares with equals; null matches only null.
			if (element == null ? item == null : element.equals(item)) return true;
		}
		return false;
	}

	/**
	 * Copies the elements of a vector into an array.
	 * @param vector The vector
	 * @param array The array, at least as long as the vector
	 */
	public static void copyInto(Vector vector, Object[] array) {
		vector.copyInto(array);
	}

	/**
	 * Converts bytes into hexadecimal text, two digits per byte.
	 * @param bytes The bytes
	 * @param upperCase True for upper case digits
	 * @return The hexadecimal text
	 */
	public static String toHex(byte[] bytes, boolean upperCase) {
		// A null array throws NullPointerException; an empty one gives "".
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// High nibble first. The mask drops the sign bits that shifting a negative byte brings
			// in, so (byte) 0xA5 gives "a5", not "fa5".
			builder.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		// Locale.ROOT keeps the upper-casing independent of the default locale.
		return upperCase ? builder.toString().toUpperCase(Locale.ROOT) : builder.toString();
	}

	/**
	 * Converts one byte into two hexadecimal digits.
	 * @param b The byte
	 * @param upperCase True for upper case digits
	 * @return The hexadecimal text
	 */
	public static String toHex(byte b, boolean upperCase) {
		return toHex(new byte[] {b}, upperCase);
	}

	/**
	 * Parses a byte size such as "512", "64K", "1G" or "2 MB". The units K, M, G, T, P and E
	 * are powers of 1024; a trailing "B" is allowed.
	 * @param text The size text
	 * @return The number of bytes
	 * @throws NumberFormatException If the text is no size
	 */
	public static long parseSize(String text) {
		String s = text.trim().toUpperCase(Locale.ROOT);
		// "2 MB" becomes "2 M", then "2" with power 1, giving 2 * 1024 * 1024 = 2097152.
		if (s.endsWith("B")) s = s.substring(0, s.length() - 1).trim();
		// The index of the unit letter is the power: K 0, M 1 up to E 5. Text that is empty after
		// dropping "B" reaches parseLong, which throws NumberFormatException.
		int power = s.isEmpty() ? -1 : "KMGTPE".indexOf(s.charAt(s.length() - 1));
		if (power >= 0) s = s.substring(0, s.length() - 1).trim();
		long value = Long.parseLong(s);
		// power + 1 multiplications by 1024, so "64K" gives 65536. An overflow such as "8E" (2^63)
		// throws ArithmeticException, not NumberFormatException.
		for (int i = 0; i <= power; i++) value = Math.multiplyExact(value, 1024L);
		return value;
	}

	/**
	 * Formats a byte size for display, e.g. "1.5 MB".
	 * @param size The number of bytes
	 * @return The text
	 */
	public static String formatSize(long size) {
		return SizeFormat.format(size);
	}

	/**
	 * Formats a byte size as the exact number of bytes, e.g. "1,536 bytes".
	 * @param size The number of bytes
	 * @return The text
	 */
	public static String formatBytes(long size) {
		return SizeFormat.formatExact(size);
	}

	/**
	 * Opens an address in the desktop's browser.
	 * @param url The address
	 * @throws UncheckedIOException If the browser cannot be started
	 * @throws UnsupportedOperationException If the desktop has no browser
	 */
	public static void openUrl(String url) {
		try {
			// URI.create throws IllegalArgumentException for a malformed address.
			Desktop.getDesktop().browse(URI.create(url));
		} catch (IOException ex) {
			// Wrapped so callers need not declare IOException.
			throw new UncheckedIOException(ex);
		}
	}

	/** @return The user's home directory */
	public static String getUserHome() {
		return System.getProperty("user.home");
	}

	/** @return The feature version of the running Java, e.g. 17 */
	public static int getJavaVersion() {
		return Runtime.version().feature();
	}

	/**
	 * Tells whether the program arguments need converting before they are parsed. That is the
	 * case when the Java runtime decoded them with a platform encoding other than UTF-8.
	 * @return True if the arguments need converting
	 */
	public static boolean needsArgsConversion() {
		// A missing property counts as UTF-8, so then no conversion is needed.
		String encoding = System.getProperty("sun.jnu.encoding", "UTF-8");
		// Both spellings are accepted, ignoring case.
		return !encoding.equalsIgnoreCase("UTF-8") && !encoding.equalsIgnoreCase("UTF8");
	}

	/** @return True if the program can restart itself (it runs from its installed launcher) */
	public static boolean isRestartable() {
		return Platform.canRestart();
	}
}
