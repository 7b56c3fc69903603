/*
 * Runs menu commands of the main window through a fresh MenuActionHandler on a MainWindow built in
 * design time. Only the units a command needs are added. Setup makes the window the singleton's
 * main window and gives the dock its status bar. The static helpers are used by other tests too:
 * one polls open windows for a shown component, and one presses a named button. Another turns the
 * first results tab into "file status" strings, and setMainWindow sets the singleton's field.
 * Tests run a command, then answer the file chooser and dialogs it opens from the test thread.
 */
package com.lf.digester.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.views.ResultsPanel;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.swing.Components;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.digests.DigestResult;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Commands of the main window as its menu handler runs them, on the bare frame a GUI builder makes
 * (it stands in for the started program) with the units the commands use. Needs a display:
 * HEADLESS=false xvfb-run -a jtest.sh ...
 */
public class MenuActionHandlerTest {

	@TempDir
	Path dir;

	MainWindow window;

	Dock dock;

	@BeforeEach
	void mainWindow() throws Exception {
		// Skips when headless, since dialogs and choosers are shown.
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("com.lf.locales", "eng_US");
		Digester digester = Digester.getInstance();
		digester.applyLocale(new LocaleId("eng", "US"), new Vector());
		digester.useDataDir(dir.resolve("conf").toFile());
		digester.setOptions(new DialogRegistry(dir.resolve("conf").toFile(), "digester.conf", "keystore", "keystore.conf"));
		// Design time is on only while the window is built and is reset in finally, since the flag
		// is global to the JVM.
		Beans.setDesignTime(true);
		try {
			window = new MainWindow();
		} finally {
			Beans.setDesignTime(false);
		}
		setMainWindow(window);
		dock = window.getDockingManager();
		// Commands report through the dock's status bar, so it must be the window's.
		dock.setStatusBar(window.statusBar);
	}

	@AfterEach
	void noMainWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		setMainWindow(null);
	}

	/**
	 * Gives "file status" of each digest result in the first tab of the results unit.
	 */
	static Vector statuses(ResultsPanel results) {
		// Scans every cell of every table in the first tab; rows without a DigestResult add
		// nothing, and a result shown in two cells is listed twice.
		Vector tables = new Vector(), statuses = new Vector();
		Components.collect((java.awt.Container) results.getTabs()[0].getComponent(), tables, JTable.class.getName());
		for (Object table : tables)
			for (int row = 0; row < ((JTable) table).getRowCount(); row++)
				for (int column = 0; column < ((JTable) table).getColumnCount(); column++)
					if (((JTable) table).getValueAt(row, column) instanceof DigestResult result)
						statuses.add(result.getFile().getName() + " " + result.getStatus());
		return statuses;
	}

	static void setMainWindow(MainWindow window) throws Exception {
		// Reflection on the private field; passing null clears it.
		Field field = Digester.class.getDeclaredField("mainWindow");
		field.setAccessible(true);
		field.set(Digester.getInstance(), window);
	}

	private void click(AbstractButton button) {
		// Each click uses a fresh handler, with the button as source and its action command as the
		// command.
		new MenuActionHandler().actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
	}

	/** Waits for a shown component, such as a dialog's button or file chooser. */
	public static <T extends Component> T shown(Class<T> type, String name) throws Exception {
		// Polls every window up to 100 times, sleeping 100 ms after each pass, for about 10
		// seconds in all; a null name matches any component of the type, and the first match is
		// returned.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window window : Window.getWindows()) {
				Vector found = new Vector();
				Components.collect(window, found, null);
				for (Object c : found)
					if (window.isShowing() && type.isInstance(c) && (name == null || name.equals(((Component) c).getName()))) return type.cast(c);
			}
		// Reached only when nothing matched in any pass.
		throw new AssertionError("Not shown: " + type.getSimpleName() + " " + name);
	}

	private static void choose(File file) throws Exception {
		JFileChooser chooser = shown(JFileChooser.class, null);
		// The chooser is answered on the event thread, as Swing components need.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	public static void press(String name) throws Exception {
		JButton button = shown(JButton.class, name);
		// Clicks on the event thread and waits until the click has been handled.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	@Test
	void exportedConfigurationIsTakenByTheImportAndAForeignArchiveIsRefused() throws Exception {
		File archive = dir.resolve("settings.zip").toFile(), foreign = dir.resolve("other.zip").toFile();
		click(window.menuItemExportPreferences_I18N);
		choose(archive);
		// Lets the export finish its work on the event thread before the archive is opened.
		SwingUtilities.invokeAndWait(() -> { });
		try (ZipFile zip = new ZipFile(archive)) {
			// The export marks the archive with the program's name and version in the zip comment
			// and includes digester.conf.
			assertEquals("digester-1.0.0_1", zip.getComment());
			assertTrue(zip.getEntry("digester.conf") != null);
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(foreign))) {
			// An archive with another program's comment, which the import must refuse.
			zip.setComment("other-1.0.0_1");
			zip.putNextEntry(new ZipEntry("other.conf"));
		}

		// The foreign archive gets the error (OK chooses again), the exported one the restart question.
		click(window.menuItemImportPreferences_I18N);
		// Choosing the foreign archive gives an error; pressing OK reopens the chooser, where the
		// exported archive is chosen.
		choose(foreign);
		press("BUTTON_OK");
		choose(archive);
		shown(JButton.class, "BUTTON_RESTART");
		// The restart question appears for the valid archive; Cancel closes it.
		press("BUTTON_CANCEL");
	}

	@Test
	void quickCheckOfALocalDigestFileShowsTheMatchInTheResults() throws Exception {
		Files.writeString(dir.resolve("data.txt"), "some data");
		Path md5 = Files.writeString(dir.resolve("data.txt.md5"), HexFormat.of().formatHex(
				MessageDigest.getInstance("MD5").digest("some data".getBytes(StandardCharsets.UTF_8))) + "  data.txt\n");
		ResultsPanel results = new ResultsPanel();
		// Adds the options, file and results units the quick check uses.
		dock.addUnit(new CheckOptionsPanel(), 4);
		dock.addUnit(new FileSelection(), 2);
		dock.addUnit(results, 3);

		// The quick check field takes the path of the digest file itself.
		window.fieldQuickCheck_I18N.getTextField().setText(md5.toString());
		click(window.buttonGo_I18N);
		// Waits up to 30 seconds for the check to add a results tab.
		for (int i = 0; i < 300 && results.getTabs().length == 0; i++)
			Thread.sleep(100);

		assertEquals(1, results.getTabs().length);
		Vector statuses = statuses(results);
		// The result of data.txt must carry status 4.
		assertTrue(statuses.contains("data.txt 4"), statuses.toString());
	}
}
