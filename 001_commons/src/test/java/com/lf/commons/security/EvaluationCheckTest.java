/*
 * Tests EvaluationCheck.getDaysLeft, which records the first run both in a file in the data folder
 * and in a Preferences node and counts the days left of a period. Each test gets its own node,
 * named with nanoTime so runs do not share a record, and removes it afterwards.
 */
package com.lf.commons.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EvaluationCheckTest {

	/**
	 * Milliseconds in a day, as a long so that products such as 400 * DAY stay in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@TempDir
	Path dir;

	private Preferences record;

	@BeforeEach
	void record() {
		record = Preferences.userNodeForPackage(EvaluationCheckTest.class).node("test-" + System.nanoTime());
	}

	@AfterEach
	void removeRecord() throws Exception {
		record.removeNode();
	}

	@Test
	void countsThirtyDaysFromTheFirstRun() {
		File dataDir = dir.resolve("data").toFile();
		long first = 1_700_000_000_000L;
		// The results fit 30 minus the whole days elapsed minus 1: 29 at once, 28 one day and 5 ms
		// later, 0 one ms before day 30, and -1 from day 30 on, where it stays even at day 400.
		assertEquals(29, EvaluationCheck.getDaysLeft(30, dataDir, first, record));
		assertTrue(new File(dataDir, EvaluationCheck.FILE_NAME).isFile());
		assertEquals(28, EvaluationCheck.getDaysLeft(30, dataDir, first + DAY + 5, record));
		assertEquals(0, EvaluationCheck.getDaysLeft(30, dataDir, first + 30 * DAY - 1, record));
		assertEquals(-1, EvaluationCheck.getDaysLeft(30, dataDir, first + 30 * DAY, record));
		// a later call does not move the first run
		assertEquals(-1, EvaluationCheck.getDaysLeft(30, dataDir, first + 400 * DAY, record));
	}

	@Test
	void anotherDataDirectoryStartsNoNewPeriod() {
		long first = 1_700_000_000_000L;
		EvaluationCheck.getDaysLeft(30, dir.resolve("one").toFile(), first, record);
		// The second folder has no record file, but the preferences node still holds the first
		// run, so day 30 already gives -1.
		assertEquals(-1, EvaluationCheck.getDaysLeft(30, dir.resolve("two").toFile(), first + 30 * DAY, record));
	}

	@Test
	void clockBeforeTheFirstRunOrUnreadableRecordEndsTheEvaluation() throws Exception {
		File dataDir = dir.toFile();
		long first = 1_700_000_000_000L;
		EvaluationCheck.getDaysLeft(30, dataDir, first, record);
		// A clock one day before the recorded first run gives -1.
		assertEquals(-1, EvaluationCheck.getDaysLeft(30, dataDir, first - DAY, record));

		// A record file whose value is not a number, or an empty one, also gives -1, although the
		// preferences still hold the first run.
		Files.writeString(new File(dataDir, EvaluationCheck.FILE_NAME).toPath(), "first_run=tomorrow\n");
		assertEquals(-1, EvaluationCheck.getDaysLeft(30, dataDir, first, record));
		Files.writeString(new File(dataDir, EvaluationCheck.FILE_NAME).toPath(), "");
		assertEquals(-1, EvaluationCheck.getDaysLeft(30, dataDir, first, record));
	}
}
