package com.lf.commons.logging;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Keeps the log files of the previous run and finds those of runs that did not end cleanly.
 * <p>
 * A log is named <code>&lt;prefix&gt;.log</code>, or <code>&lt;prefix&gt;.log.&lt;n&gt;</code> for a
 * run that found the main log locked. Before a run opens its log, {@link #prepare} renames the
 * logs of the previous run to <code>&lt;name&gt;.prev</code>, replacing older ones. A run that
 * ends cleanly writes a final line; {@link #find} returns the kept logs without it.
 */
public final class LogFiles {

	/** The suffix of kept logs */
	public static final String PREVIOUS_SUFFIX = ".prev";

	/** The log directory (null until prepared) */
	private static File directory = null;

	private LogFiles() {
	}

	/**
	 * Keeps the logs of the previous run: each <code>&lt;prefix&gt;.log</code> and
	 * <code>&lt;prefix&gt;.log.&lt;n&gt;</code> in the directory is renamed to the same name with
	 * ".prev". Call it before the log of this run is opened and after stale lock files are
	 * removed. Failures are ignored.
	 * @param dir The log directory (null for the directory of the store file)
	 * @param prefix The file name prefix of the logs
	 * @param storeFile The options store file (its directory is used if dir is null)
	 */
	public static synchronized void prepare(File dir, String prefix, File storeFile) {
		// An explicit directory wins. Otherwise the store file's directory is used, made absolute
		// so that a bare file name still has a parent. With neither, find returns nothing.
		directory = dir != null ? dir : storeFile != null ? storeFile.getAbsoluteFile().getParentFile() : null;
		if (directory == null) return;
		// Pattern.quote makes the prefix literal. With prefix "app", this matches "app.log" and
		// "app.log.2" but not "app.log.x".
		String regex = Pattern.quote(prefix) + "\\.log(\\.[0-9]+)?";
		// Every older kept log is deleted first. That way a log that is empty or gone this time
		// leaves no earlier run's .prev behind for find to report.
		File[] old = directory.listFiles((d, name) -> name.matches(regex + Pattern.quote(PREVIOUS_SUFFIX)));
		if (old != null) for (File f : old) f.delete();
		File[] logs = directory.listFiles((d, name) -> name.matches(regex));
		if (logs == null) return;
		for (File log : logs) {
			try {
				File kept = new File(log.getPath() + PREVIOUS_SUFFIX);
				// Empty logs are not kept; they stay in place, and their old .prev is already
				// gone.
				if (log.length() > 0) Files.move(log.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException | RuntimeException ex) {
				// The log stays where it is and is overwritten by this run.
			}
		}
	}

	/**
	 * Finds the kept logs of the previous run that did not end cleanly: those whose last
	 * non-blank line does not end with the final log text.
	 * @param prefix The file name prefix of the logs
	 * @param persistent False if the options are not kept between runs; then there are no
	 * earlier runs of this user to report, and nothing is returned
	 * @param finalLine The text that the last line of a cleanly ended log ends with
	 * @return The logs found (empty if none or not prepared)
	 */
	public static synchronized File[] find(String prefix, boolean persistent, String finalLine) {
		// When not prepared, or when the options are not persistent, nothing is reported.
		File[] logs = directory == null || !persistent ? null : directory.listFiles((d, name) ->
			name.matches(Pattern.quote(prefix) + "\\.log(\\.[0-9]+)?" + Pattern.quote(PREVIOUS_SUFFIX)));
		if (logs == null) return new File[0];
		Vector<File> result = new Vector<>();
		for (File log : logs) {
			if (!endsCleanly(log, finalLine)) result.addElement(log);
		}
		return result.toArray(new File[0]);
	}

	/**
	 * Tells whether the last non-blank line of a log ends with the final log text.
	 * @param log The log
	 * @param finalLine The final log text
	 * @return True if it does
	 */
	private static boolean endsCleanly(File log, String finalLine) {
		List<String> lines;
		try {
			// ISO-8859-1 decodes any byte sequence, so a log in another encoding, or one cut off
			// mid-character, still reads.
			lines = Files.readAllLines(log.toPath(), StandardCharsets.ISO_8859_1);
		} catch (IOException ex) {
			// An unreadable log counts as not ended cleanly and is reported.
			return false;
		}
		for (int i = lines.size() - 1; i >= 0; i--) {
			String line = lines.get(i).trim();
			if (!line.isEmpty()) return line.endsWith(finalLine);
		}
		// An empty or all-blank log has no final line, so it is reported.
		return false;
	}
}
