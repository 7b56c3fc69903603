/*
 * Checks two ways of comparing digests, both driven through real Swing components on a display.
 * The first test opens the Compare dialog from a selected result row of a DigestBrowserPanel and
 * types digests into it. The second builds a DigestChecker and a FileScanner over four
 * network-resolved roots and runs the scan on the test thread. It then unticks one row of the
 * DownloadDialog and reads the scanner's duplicate, matched and unmatched sets as base names. Each
 * test gets a fresh DialogRegistry under its own temporary folder, set after the English texts are
 * applied once for the class.
 */
package com.lf.digester.compare;

import static com.lf.digester.gui.MenuActionHandlerTest.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lf.commons.config.Settings;
import com.lf.commons.gui.DownloadDialog;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.io.StreamSettings;
import com.lf.commons.swing.Components;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.check2.DigestChecker;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.digests.DigestBrowserPanel;
import com.lf.digester.digests.DigestResult;
import com.lf.vfslib.core.VFSLibSettings;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Comparing digests: the Compare dialog of a result row, and the scan of the quick check of
 * network files, which sorts the files found into duplicate, matched and unmatched ones. Needs a
 * display: HEADLESS=false xvfb-run -a jtest.sh ...
 */
class CompareDigestTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void texts() {
		// Skips rather than fails without a display, since both tests open windows.
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("com.lf.locales", "eng_US");
		// English texts are needed because the assertions compare label texts such as "Digests
		// match".
		Digester.getInstance().applyLocale(new LocaleId("eng", "US"), new Vector());
	}

	@BeforeEach
	void registry() {
		// A registry under this test's temporary folder keeps stored options from leaking between
		// tests.
		Digester.getInstance().setOptions(new DialogRegistry(dir.resolve("conf").toFile(), "digester.conf", "keystore", "keystore.conf"));
	}

	private static String md5(String text) throws Exception {
		// HexFormat.of() writes lowercase hex, so the first input below differs from this value
		// only in case and blanks.
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void compareButtonOfAResultMatchesTheDigestIgnoringCaseAndBlanks() throws Exception {
		File file = Files.writeString(dir.resolve("a.txt"), "alpha").toFile();
		String digest = md5("alpha");
		// A single calculated MD5 result for a.txt, carrying the digest both as raw bytes and as
		// hex text.
		Vector results = new Vector(List.of(new DigestResult(file, null, "MD5", HexFormat.of().parseHex(digest), digest, 1L, 1, "Calculated",
				null, -1L, -1L)));
		DigestBrowserPanel panel = new DigestBrowserPanel(results, new Vector(), new Vector(), new Vector(), "Check", null, null, false, null);
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			Vector tables = new Vector();
			// Selects the first row of every non-empty table so the compareFile command has a
			// result to act on.
			Components.collect(panel, tables, JTable.class.getName());
			for (Object table : tables)
				if (((JTable) table).getRowCount() > 0) ((JTable) table).setRowSelectionInterval(0, 0);
			panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "compareFile"));
		});
		try {
			// shown polls until the dialog's value field is visible; the dialog is then reached as
			// that field's window.
			CompareDigestDialog dialog = (CompareDigestDialog) SwingUtilities.getWindowAncestor(shown(JTextField.class, "textFieldValue_I18N"));
			// Each pair is an input and the expected message: the padded uppercase digest must
			// match, and the digest with an extra "0" must not.
			for (String[] input : new String[][] { { " " + digest.toUpperCase() + " ", "Digests match" }, { digest + "0", "Different digests!" } }) {
				SwingUtilities.invokeAndWait(() -> {
					dialog.textFieldValue_I18N.setText(input[0]);
					dialog.getCompareButton().doClick();
				});
				// An empty task on the event thread runs only after the events queued by the
				// click, so the label is read once it is updated.
				SwingUtilities.invokeAndWait(() -> { });
				assertEquals(input[1], dialog.messageLabel.getText());
			}
		} finally {
			frame.dispose();
		}
	}

	@Test
	void scanSortsDigestFilesAndTargetsByTheTicksOfTheDialog() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "alpha");
		// Each digest file holds "<hex>  <name>", and a.txt's file sits beside it under the same
		// base name.
		Files.writeString(dir.resolve("a.txt.md5"), md5("alpha") + "  a.txt\n");
		Files.writeString(dir.resolve("b.txt"), "beta");
		Files.writeString(dir.resolve("b.txt.md5"), md5("beta") + "  b.txt\n");
		Files.writeString(dir.resolve("plain.txt"), "no digest");
		// gone.md5 names gone.txt, which is never written.
		Files.writeString(dir.resolve("gone.md5"), md5("gone") + "  gone.txt\n");
		// The roots are a.txt, the digest file of b.txt, a file without a digest and the orphan
		// digest file; a.txt.md5 and b.txt are not roots, and the scan must find them itself.
		FileObject[] roots = new FileObject[4];
		String[] names = { "a.txt", "b.txt.md5", "plain.txt", "gone.md5" };
		for (int i = 0; i < roots.length; i++)
			roots[i] = VFSLibSettings.getManagerNetwork().resolveFile(dir.resolve(names[i]).toUri().toString());

		Settings options = new CheckOptionsPanel().createOptions();
		DigestChecker checker = DigestChecker.createChecker(null, options, null, null, null, false, roots, StreamSettings.getInstance(),
				new TreeMap(), 65535L, null);
		DownloadDialog dialog = DownloadDialog.create(null, null, null);
		FileScanner scanner = new FileScanner(dialog, roots, new CheckOptionsPanel().createOptions(), checker);
		// run is called directly, so the scan has finished before the table is edited.
		scanner.run();
		// The user unticks the digest file of b.txt.
		SwingUtilities.invokeAndWait(() -> {
			// Column 1 holds the file's name and column 0 its tick; setting FALSE unticks
			// b.txt.md5.
			for (int row = 0; row < dialog.getTable().getRowCount(); row++)
				if (String.valueOf(dialog.getTable().getValueAt(row, 1)).endsWith("b.txt.md5")) dialog.getTable().setValueAt(Boolean.FALSE, row, 0);
		});

		// The dialog lists all six files: the four roots plus the two companions the scan found.
		assertEquals(Set.of("a.txt", "a.txt.md5", "b.txt", "b.txt.md5", "plain.txt", "gone.md5"), names(dialog.getFiles()));
		assertEquals(Set.of("a.txt.md5", "b.txt.md5"), names(scanner.getDuplicateFiles()));
		assertEquals(Set.of("a.txt"), names(scanner.getMatchedFiles()));
		// b.txt is expected as unmatched because its digest file was unticked, and plain.txt and
		// gone.md5 because neither has a usable partner.
		assertEquals(Set.of("b.txt", "plain.txt", "gone.md5"), names(scanner.getUnmatchedFiles()));
		dialog.dispose();
	}

	private static Set<String> names(FileObject[] files) {
		Set<String> names = new TreeSet<>();
		// Only base names are kept, in a sorted set, so the comparisons ignore folders and order.
		Arrays.stream(files).forEach(f -> names.add(f.getName().getBaseName()));
		return names;
	}
}
