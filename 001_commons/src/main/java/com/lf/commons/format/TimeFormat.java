package com.lf.commons.format;

/**
 * Formats durations for display.
 */
public final class TimeFormat {

	private TimeFormat() {
	}

	/**
	 * Picks the first of the given offsets at which a list of durations has a duration.
	 * @param durations The durations in milliseconds (null for none; negative for unknown)
	 * @param offsets The offsets to try, in order
	 * @return The offset picked, or -1 if none has a duration
	 */
	public static int pick(long[] durations, int[] offsets) {
		if (durations == null) return -1;
		for (int offset : offsets) {
			// Offsets outside the array and negative (unknown) durations are skipped. Durations
			// {-1, 250} with offsets {0, 1} give 1.
			if (offset >= 0 && offset < durations.length && durations[offset] >= 0) return offset;
		}
		return -1;
	}

	/**
	 * Formats the duration at an offset of a list, e.g. "0.250 s", "12.500 s" or "1:02:03".
	 * @param durations The durations in milliseconds
	 * @param offset The offset (from {@link #pick}; -1 gives an empty text)
	 * @return The text
	 */
	public static String format(long[] durations, int offset) {
		if (durations == null || offset < 0 || offset >= durations.length || durations[offset] < 0) return "";
		long millis = durations[offset];
		// Under a minute, seconds and milliseconds are shown: 12500 gives "12.500 s". Otherwise
		// hours:minutes:seconds with the milliseconds dropped: 3723000 gives "1:02:03".
		if (millis < 60000L) return String.format("%d.%03d s", millis / 1000L, millis % 1000L);
		long seconds = millis / 1000L;
		return String.format("%d:%02d:%02d", seconds / 3600L, (seconds / 60L) % 60L, seconds % 60L);
	}
}
