package com.lf.commons.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Formats byte sizes for display.
 */
public final class SizeFormat {

	/** Units of the powers of 1024 */
	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

	private SizeFormat() {
	}

	/**
	 * Formats a byte size in the largest unit (a power of 1024) it reaches, e.g. "512 B",
	 * "1.5 KB" or "2.0 GB".
	 * @param size The number of bytes
	 * @return The text
	 */
	public static String format(long size) {
		// Sizes under 1024 of either sign are shown without decimals, for example "512 B".
		if (Math.abs(size) < 1024L) return size + " " + UNITS[0];
		double value = size;
		int unit = 0;
		// This divides until the value is under 1024 or EB is reached; 1536 gives "1.5 KB". The
		// largest long is under 8 EB, so the cap is never passed.
		while (Math.abs(value) >= 1024.0 && unit < UNITS.length - 1) {
			value /= 1024.0;
			unit++;
		}
		return new DecimalFormat("#,##0.0").format(value) + " " + UNITS[unit];
	}

	/**
	 * Formats a byte size as the exact number with grouping, e.g. "1,536".
	 * @param size The number of bytes
	 * @return The text
	 */
	public static String formatExact(long size) {
		return NumberFormat.getIntegerInstance().format(size);
	}
}
