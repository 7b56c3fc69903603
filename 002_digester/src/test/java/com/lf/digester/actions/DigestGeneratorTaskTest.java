/*
 * Tests generating digest files with DigestGeneratorTask and reading them back with DigestChecker,
 * as the generate options' buttons do. Each test gets its own temporary folder holding a conf
 * directory for a fresh DialogRegistry and a data folder with two small text files. The static
 * generate and check helpers build a task and call its runnable directly, so status and log are
 * final once they return. The tests cover several formats with intermediate digests, a refresh
 * that skips unchanged targets, and PGP signatures and signed XML, using key material built by
 * SignaturesTest.
 */
package com.lf.digester.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Settings;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.io.StreamSettings;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.tasks.Task;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.check.SignaturesTest;
import com.lf.digester.check2.DigestChecker;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generating as the Generate and Refresh buttons of the generate options do: the options of the
 * panel, a generator task on a folder, and the checker reading the digest files back.
 */
class DigestGeneratorTaskTest {

	/**
	 * JUnit gives each test a new directory, so digest files and settings never carry over between
	 * tests.
	 */
	@TempDir
	Path dir;

	Path folder;

	@BeforeAll
	static void texts() {
		// The property is set before applyLocale runs, so the texts are English; the tests assert
		// on log and status texts such as "1 target file(s) will not be calculated".
		System.setProperty("com.lf.locales", "eng_US");
		Digester.getInstance().applyLocale(new LocaleId("eng", "US"), new Vector());
	}

	@BeforeEach
	void files() throws Exception {
		// The registry lives under this test's own directory, so whatever the tasks store starts
		// empty for each test.
		Digester.getInstance().setOptions(new DialogRegistry(dir.resolve("conf").toFile(), "digester.conf", "keystore", "keystore.conf"));
		this.folder = Files.createDirectory(dir.resolve("data"));
		Files.writeString(folder.resolve("a.txt"), "first file");
		Files.writeString(folder.resolve("b.txt"), "second file");
	}

	/**
	 * Wraps the key in a one-element array only when one is given, and passes null otherwise; the
	 * other arguments stay at null, false or -1L for every test.
	 */
	static Task generate(File target, Settings options, boolean refresh, KeyPairInformation key, PgpKeyStore store) {
		Task task = DigestGeneratorTask.createTask(null, new File[] { target }, "test", options, null, null, true, false, refresh,
				new CheckOptionsPanel().createOptions(), null, null, -1L, null, key != null ? new KeyPairInformation[] { key } : null,
				null, store, null);
		// Running the runnable on the test thread means the task has finished, with its status
		// set, when the helper returns.
		task.getRunnable().run();
		return task;
	}

	/**
	 * Uses the default options of a new CheckOptionsPanel, so the checker finds the digest files
	 * by their usual extensions.
	 */
	static Task check(File target, PgpKeyStore store) {
		Task task = DigestChecker.createTask(null, new File[] { target }, new CheckOptionsPanel().createOptions(), null, null, true,
				false, null, StreamSettings.getInstance(), null, null, null, null, null, -1L, false, null, false, store);
		task.getRunnable().run();
		return task;
	}

	@Test
	void gnuBsdAndXmlFilesOfAFolderAreReadBackByTheChecker() throws Exception {
		// Starts from an MD5 GNU configuration, then adds SHA-1, BSD and XML folder summaries, and
		// linear intermediate digests every 4 bytes with at most 2 of them.
		Settings options = new FormatOptionsPanel().createConfig("MD5", "GNU");
		options.setBoolean("checkBoxSHA1", true);
		options.setBoolean("checkBoxBSDDir", true);
		options.setBoolean("checkBoxXMLDir", true);
		options.setBoolean("radioButtonNoIntermediates", false);
		options.setBoolean("radioButtonLinear", true);
		options.set("textFieldLinearBytes", "4");
		options.set("textFieldLinearMax", "2");

		Task task = generate(folder.toFile(), options, false, null, null);
		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		// Per-file MD5 and SHA files and the three folder summaries must all exist after one run
		// on the folder.
		for (String name : new String[] { "a.txt.md5", "a.txt.sha", "b.txt.md5", "summary.md5", "summary.sha", "summary.digest" })
			assertTrue(Files.isRegularFile(folder.resolve(name)), name);
		// Accepts either the two-space GNU layout at the end of the file or a single space before
		// the name.
		assertTrue(Files.readString(folder.resolve("a.txt.md5")).endsWith("  a.txt\n") || Files.readString(folder.resolve("a.txt.md5")).contains(" a.txt"));
		// after 4 and 8 bytes, both algorithms, both files
		assertEquals(8, Files.readString(folder.resolve("summary.digest")).split("<intermediate ").length - 1);

		// Checking the folder picks up every digest file written above, and all of them must
		// match.
		task = check(folder.toFile(), null);
		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());

		// After b.txt changes, its stored digests no longer match, so the whole check fails.
		Files.writeString(folder.resolve("b.txt"), "second file, changed");
		task = check(folder.toFile(), null);
		assertEquals(Task.STATUS_FAILED, task.getStatus(), task.getLog());
	}

	@Test
	void refreshRewritesTheDigestsOfChangedTargetsOnly() throws Exception {
		Settings options = new FormatOptionsPanel().createConfig("MD5", "GNU");
		assertEquals(Task.STATUS_OK, generate(folder.toFile(), options, false, null, null).getStatus());
		String unchanged = Files.readString(folder.resolve("a.txt.md5"));
		File b = Files.writeString(folder.resolve("b.txt"), "second file, changed").toFile();
		// Sets b.txt's modification time a minute ahead, so it is later than its digest file
		// written just before, whatever the file system's timestamp resolution.
		b.setLastModified(System.currentTimeMillis() + 60_000L);

		Task task = generate(folder.toFile(), options, true, null, null);
		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		// Only a.txt is unchanged, so exactly one target is skipped by the refresh.
		assertTrue(task.getLog().contains("1 target file(s) will not be calculated"), task.getLog());
		// The skipped target's digest file is left byte for byte as it was.
		assertEquals(unchanged, Files.readString(folder.resolve("a.txt.md5")));
		assertEquals(Task.STATUS_OK, check(folder.toFile(), null).getStatus());
	}

	@Test
	void signaturesAndSignedXmlAreVerifiedByTheChecker() throws Exception {
		// The store knows the generated key's passphrase, so signing runs without asking for it.
		PgpKeyStore store = SignaturesTest.signingStore(SignaturesTest.newKey());
		KeyPairInformation key = store.findKey(SignaturesTest.USER);

		FormatOptionsPanel panel = new FormatOptionsPanel();
		Settings options = panel.createConfig(key, "PGP");
		File a = folder.resolve("a.txt").toFile();
		// Signs the single file a.txt, not the folder, in PGP format first and then in XML.
		assertEquals(Task.STATUS_OK, generate(a, options, false, key, store).getStatus());
		options = panel.createConfig(key, "XML");
		Task task = generate(a, options, false, key, store);
		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		// The PGP run leaves a detached .asc signature, and the XML digest file carries an armored
		// signature.
		assertTrue(Files.isRegularFile(folder.resolve("a.txt.asc")));
		assertTrue(Files.readString(folder.resolve("a.txt.digest")).contains("BEGIN PGP SIGNATURE"));

		assertEquals(Task.STATUS_OK, check(folder.toFile(), store).getStatus());
		Files.writeString(a.toPath(), "first file, changed");
		// Checking the .asc alone after a.txt changed must give any status but OK.
		assertFalse(check(folder.resolve("a.txt.asc").toFile(), store).getStatus() == Task.STATUS_OK);
	}
}
