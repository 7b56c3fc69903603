/*
 * Builds the real MainWindow with its docked units and clicks its File System tree to test the
 * context menu and double-click. Setup applies the English texts, points data and options at a
 * temporary folder, sets the program's private menu handler and main window by reflection, then
 * shows the window. It waits for the file unit's first reading to end before a test selects
 * anything. The click helper selects a file in the tree and dispatches a mouse event on that row:
 * a right press for the popup, or a left click with a click count. Teardown disposes every window
 * and clears the main window.
 */
package com.lf.digester.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.editor.FileEditor;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.views.ResultsPanel;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.swing.Components;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file units of the main window as its own wiring builds them (buildDockables): their
 * context menu generates digest files, a double-click checks a file or opens it. Needs a
 * display: xvfb-run -a mvn verify.
 */
class MainWindowTest {

	@TempDir
	Path dir;

	MainWindow window;

	Dock dock;

	FileSelection files;

	@BeforeEach
	void mainWindow() throws Exception {
		// Skips when headless, since a real window is shown.
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("com.lf.locales", "eng_US");
		Digester digester = Digester.getInstance();
		digester.applyLocale(new LocaleId("eng", "US"), new Vector());
		digester.useDataDir(dir.resolve("conf").toFile());
		// Data folder and options both live under the temporary folder, so nothing from other runs
		// is read.
		digester.setOptions(new DialogRegistry(dir.resolve("conf").toFile(), "digester.conf", "keystore", "keystore.conf"));
		Field menu = Digester.class.getDeclaredField("menu");
		menu.setAccessible(true);
		// The menu handler is put into the singleton's private field directly, as the window's
		// commands call it from there.
		menu.set(digester, new MenuActionHandler());
		SwingUtilities.invokeAndWait(() -> window = new MainWindow());
		// Lets code that asks the singleton for its main window find this one.
		MenuActionHandlerTest.setMainWindow(window);
		dock = window.getDockingManager();
		SwingUtilities.invokeAndWait(() -> {
			// Builds the units as the program does; the tests then look them up in the dock by
			// type.
			window.buildDockables(false);
			window.setSize(1000, 700);
			window.setVisible(true);
		});
		files = (FileSelection) dock.getUnits(FileSelection.class)[0];
		// the first showing reads the file system again, which would drop a selection made meanwhile
		for (int i = 0; i < 100 && !files.getWorkerThread().getName().startsWith("[commons]"); i++)
			Thread.sleep(50);
		// Waits for that reading to end.
		files.getWorkerThread().join();
		// An empty task on the event thread runs after the updates the reading queued, so the tree
		// is settled.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@AfterEach
	void noMainWindow() throws Exception {
		// All windows are disposed, including dialogs and popups left open by a failing test.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		MenuActionHandlerTest.setMainWindow(null);
	}

	/** Selects a file in the File System unit and clicks it, as the mouse does. */
	private void click(Path file, boolean popup, int count) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			dock.show(files);
			files.select(file.toFile(), true);
			Vector trees = new Vector();
			Components.collect(files, trees, JTree.class.getName());
			JTree tree = (JTree) trees.get(0);
			// The event is aimed 5 pixels inside the selected row, so the tree handles it for that
			// file.
			Rectangle row = tree.getPathBounds(tree.getSelectionPath());
			int id = popup ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED;
			// A popup is a right-button press flagged as popup trigger with no modifiers;
			// otherwise a left click with count 2 is a double-click.
			tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), popup ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
					row.x + 5, row.y + 5, count, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
		});
	}

	private static String md5(String text) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void contextMenuWritesTheDigestFileOfTheSelectionAndAsksBeforeOverwriting() throws Exception {
		Path data = Files.writeString(dir.resolve("a.txt"), "alpha"), md5 = dir.resolve("a.txt.md5");

		click(data, true, 1);
		JPopupMenu menu = MenuActionHandlerTest.shown(JPopupMenu.class, null);
		SwingUtilities.invokeAndWait(() -> {
			JMenu algorithm = (JMenu) Arrays.stream(menu.getComponents())
					.filter(c -> "MD5".equals(((AbstractButton) c).getText())).findFirst().get();
			menu.setVisible(false);
			((AbstractButton) algorithm.getMenuComponent(0)).doClick();
		});
		// Polls for up to 10 seconds, as the digest file is written in the background.
		for (int i = 0; i < 100 && !Files.exists(md5); i++)
			Thread.sleep(100);
		// Carriage returns are dropped so the line compares the same whatever line ending is
		// written.
		assertEquals(md5("alpha") + "  a.txt\n", Files.readString(md5).replace("\r", ""));

		// The second time the existing file is asked for; skipping it writes nothing.
		Files.writeString(md5, "kept");
		click(data, true, 1);
		JPopupMenu again = MenuActionHandlerTest.shown(JPopupMenu.class, null);
		// invokeLater leaves the test thread free to press Skip in the question the click raises;
		// waiting for the click could block on that question.
		SwingUtilities.invokeLater(() -> {
			again.setVisible(false);
			((AbstractButton) ((JMenu) again.getComponent(4)).getMenuComponent(0)).doClick();
		});
		// Skipping the only existing file leaves nothing to write, which the status bar reports.
		MenuActionHandlerTest.press("BUTTON_SKIP");
		Vector labels = new Vector();
		Components.collect(window.statusBar, labels, JLabel.class.getName());
		JLabel message = (JLabel) labels.get(0);
		// Polls the first label of the status bar for up to 10 seconds.
		for (int i = 0; i < 100 && !message.getText().equals("No digest files to be written"); i++)
			Thread.sleep(100);
		assertEquals("No digest files to be written", message.getText());
		// The skipped file keeps its earlier content.
		assertEquals("kept", Files.readString(md5));
	}

	@Test
	void doubleClickChecksAFileWithItsDigestFileAndOpensAPlainOneInTheEditor() throws Exception {
		Path data = Files.writeString(dir.resolve("data.txt"), "some data");
		Files.writeString(dir.resolve("data.txt.md5"), md5("some data") + "  data.txt\n");
		Path notes = Files.writeString(dir.resolve("notes.txt"), "plain");
		ResultsPanel results = (ResultsPanel) dock.getUnits(ResultsPanel.class)[0];

		click(data, false, 2);
		// Waits up to 30 seconds for the check to add a results tab.
		for (int i = 0; i < 300 && results.getTabs().length == 0; i++)
			Thread.sleep(100);
		Vector statuses = MenuActionHandlerTest.statuses(results);
		// The check shows exactly one result, for data.txt, with status 4.
		assertEquals("[data.txt 4]", statuses.toString());

		FileEditor editor = (FileEditor) dock.getUnits(FileEditor.class)[0];
		// The editor must be hidden first, so showing it can only come from the second
		// double-click.
		assertFalse(editor.isShowing());
		click(notes, false, 2);
		// Flushes the event thread so the editor is shown before the check.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(editor.isShowing());
		assertEquals(1, editor.getTabs().length);
	}
}
