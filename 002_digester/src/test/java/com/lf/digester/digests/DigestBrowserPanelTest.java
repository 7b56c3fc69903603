/*
 * Builds a DigestBrowserPanel from calculated results, MD5 and SHA-256 for each of two files, and
 * checks its file digests table. The first test turns on per-file sorting through the unit's
 * configuration and reads the table model column by column. The second passes every row's result
 * to a DigestSaveTask that writes a digest file. It then reads that file with FileChecker.check
 * and compares file, algorithm and digest as a set.
 */
package com.lf.digester.digests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.config.Settings;
import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.crypto.digest.DigestEngines;
import com.lf.commons.dock.Dock;
import com.lf.commons.gui.table.IconValue;
import com.lf.commons.swing.StatusBar;
import com.lf.digester.check.FileChecker;
import com.lf.digester.core.DialogRegistry;
import com.lf.commons.i18n.LocaleId;
import com.lf.digester.core.Digester;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The digest browser shows the results of a generate run (one per file and algorithm) and saves
 * them as a Digester XML file that the checker reads back.
 */
class DigestBrowserPanelTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void texts() {
		System.setProperty("com.lf.locales", "eng_US");
		// Loads the English texts once for the class.
		Digester.getInstance().applyLocale(new LocaleId("eng", "US"), new Vector());
	}

	/**
	 * Digests the file with the program's own engine and wraps the digest as a calculated result
	 * holding both the bytes and the hex text.
	 */
	private DigestResult calculated(String name, String algorithm) throws Exception {
		File file = dir.resolve(name).toFile();
		// The file is written only once, so both algorithms digest the same content.
		if (!file.exists())
			Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
		byte[] data = Files.readAllBytes(file.toPath());
		DigestEngine engine = DigestEngines.create(algorithm);
		engine.update(data, 0, data.length);
		byte[] digest = new byte[engine.getDigestLength()];
		engine.doFinal(digest, 0);
		return new DigestResult(file, null, algorithm, digest, HexFormat.of().formatHex(digest), 1L, 1, "Calculated", null, -1L, -1L);
	}

	private DigestBrowserPanel generateResults() throws Exception {
		Vector results = new Vector();
		for (String name : new String[] {"b.txt", "a.txt"})
			for (String algorithm : new String[] {"MD5", "SHA-256"})
				results.addElement(calculated(name, algorithm));
		// The results are added with b.txt first, so a sorted table must move a.txt to the top.
		return new DigestBrowserPanel(results, new Vector(), new Vector(), new Vector(), "Generate", null, null, false, null);
	}

	@Test
	void sortedFileDigestsKeepEveryAlgorithmOfAFile() throws Exception {
		DigestBrowserPanel panel = generateResults();
		Settings prefs = new Settings();
		// Sorting per file is switched on through the stored state of the toggle button, applied
		// by configureUnit.
		prefs.put("GenerateResults:toggleButtonSortDigestsFile.selected", Boolean.TRUE);
		panel.configureUnit("GenerateResults", prefs);

		TableModel model = panel.fileDigestsTable.getModel();
		assertEquals(6, model.getColumnCount());
		// Four rows: two files times two algorithms.
		assertEquals(4, model.getRowCount());
		Set rows = new HashSet();
		for (int row = 0; row < 4; row++)
		{
			DigestResult result = (DigestResult) model.getValueAt(row, 5);
			assertEquals(result.getFile(), ((IconValue) model.getValueAt(row, 0)).value);
			assertEquals(result.getDigest(), model.getValueAt(row, 2));
			// Column 0 wraps the file in an IconValue, column 1 is the algorithm, column 2 the
			// digest and column 5 the result itself.
			rows.add(result.getFile().getName() + " " + model.getValueAt(row, 1));
		}
		assertEquals(Set.of("a.txt MD5", "a.txt SHA-256", "b.txt MD5", "b.txt SHA-256"), rows);
		// Although b.txt was added first, a.txt leads after sorting.
		assertEquals("a.txt", ((File) ((IconValue) model.getValueAt(0, 0)).value).getName());
	}

	@Test
	void savedDigestsAreReadBackByTheChecker() throws Exception {
		DigestBrowserPanel panel = generateResults();
		Vector digests = new Vector();
		Set targets = new HashSet();
		for (int row = 0; row < panel.fileDigestsTable.getRowCount(); row++)
		{
			DigestResult result = (DigestResult) panel.fileDigestsTable.getValueAt(row, 5);
			digests.addElement(result);
			targets.add(result.getFile());
		}
		Set expected = new HashSet();
		for (Object o : digests)
			expected.add(((DigestResult) o).getFile().getName() + " " + ((DigestResult) o).getAlgorithm() + " " + ((DigestResult) o).getDigest());

		// The save task reads its options through the program singleton, so it needs a registry
		// under the temporary folder.
		Digester.getInstance().setOptions(new DialogRegistry(dir.toFile(), "digester.conf", "keystore", "keystore.conf"));
		Dock dock = new Dock();
		// The dock gets a status bar, presumably for the task's messages.
		dock.setStatusBar(new StatusBar());
		File saved = dir.resolve("results.digest").toFile();
		// run is called directly, so the file is complete before it is read back.
		new DigestSaveTask(panel, Digester.getInstance(), saved, (File[]) targets.toArray(new File[0]), digests, false, "hex",
				"saved", null, false, false, false, false, dock).run();

		Vector read = new Vector();
		// Appends every digest read from the saved file to read.
		FileChecker.check(saved, read, new Hashtable(), 1, false, new Vector(), null, true, true, true, ".asc .sig", true, "Read");
		Set found = new HashSet();
		for (Object o : read)
			found.add(((DigestResult) o).getFile().getName() + " " + ((DigestResult) o).getAlgorithm() + " " + ((DigestResult) o).getDigest());
		// Every saved file, algorithm and digest comes back and nothing else does.
		assertEquals(expected, found);
	}
}
