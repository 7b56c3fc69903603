/*
 * Covers LogFiles.prepare, which renames a product's logs to .prev before a run, and
 * LogFiles.find, which returns kept logs that lack the final line. The helper writes each log into
 * the temporary folder as ISO-8859-1 lines joined by newlines. The first test mixes a clean log,
 * an unclean rotated log, a lock file and another prefix. The second calls prepare repeatedly to
 * show that each start replaces the kept logs.
 */
package com.lf.commons.logging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The logs of the previous run are kept before a run opens its own, and those of runs that did
 * not end with the final line are found for the support prompt.
 */
class LogFilesTest {

	private static final String FINAL = "Application terminated properly";

	@TempDir
	Path dir;

	private File log(String name, String... lines) throws Exception {
		Path path = this.dir.resolve(name);
		Files.write(path, String.join("\n", lines).getBytes("ISO-8859-1"));
		return path.toFile();
	}

	@Test
	void keepsPreviousLogsAndFindsTheUncleanOnes() throws Exception {
		// The trailing empty string ends the text with a newline after the final line, and the log
		// still counts as clean.
		log("digester.log", "2024-01-01 INFO [1] JVM-ID: a", "2024-01-01 INFO [1] " + FINAL, "");
		log("digester.log.1", "2024-01-01 INFO [7] JVM-ID: b", "2024-01-01 SEVERE [7] out of memory");
		log("digester.log.lck");
		log("other.log", "x");

		LogFiles.prepare(this.dir.toFile(), "digester", null);

		assertFalse(this.dir.resolve("digester.log").toFile().exists(), "the log is free for this run");
		assertTrue(this.dir.resolve("digester.log.prev").toFile().exists());
		assertTrue(this.dir.resolve("digester.log.lck").toFile().exists(), "lock files are not logs");
		assertTrue(this.dir.resolve("other.log").toFile().exists(), "other prefixes stay");

		// Only the rotated log was kept unclean: its last line is not the final line.
		File[] found = LogFiles.find("digester", true, FINAL);
		assertArrayEquals(new File[] {this.dir.resolve("digester.log.1.prev").toFile()}, found);
		// With the persistent flag false, nothing is reported.
		assertEquals(0, LogFiles.find("digester", false, FINAL).length, "not persistent: nothing to report");
	}

	@Test
	void aSecondStartReplacesTheKeptLogs() throws Exception {
		log("app.log", "JVM-ID: a", "crashed");
		LogFiles.prepare(this.dir.toFile(), "app", null);
		assertEquals(1, LogFiles.find("app", true, FINAL).length);

		log("app.log", "JVM-ID: b", FINAL);
		LogFiles.prepare(this.dir.toFile(), "app", null);
		// This prepare replaces app.log.prev with the clean log, so nothing is left to report.
		assertEquals(0, LogFiles.find("app", true, FINAL).length, "the clean run replaced the crashed one");

		log("app.log.1", "JVM-ID: c", "crashed");
		LogFiles.prepare(this.dir.toFile(), "app", null);
		assertEquals(1, LogFiles.find("app", true, FINAL).length);
		log("app.log", "JVM-ID: d", FINAL);
		LogFiles.prepare(this.dir.toFile(), "app", null);
		// The crashed app.log.1.prev is not reported again, although no new app.log.1 was written
		// before this prepare.
		assertEquals(0, LogFiles.find("app", true, FINAL).length, "a crashed run's log is not reported again");
	}
}
