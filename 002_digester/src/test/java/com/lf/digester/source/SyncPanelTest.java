/*
 * Drives the sync window end to end against real temporary folders. One main window, built once,
 * supplies the static dock that every test adds fresh panels to. A test builds a profile with
 * ProfileStore and adjusts its keys, applies it, and starts a synchronization the way the
 * Synchronize button does. Because the dock is shared, each test takes the newest task in the
 * dock's task monitor as its own and polls it until it is done, then checks target contents and
 * times. Dialogs are answered with press, and shown finds an open preview.
 */
package com.lf.digester.source;

import static com.lf.digester.gui.MenuActionHandlerTest.press;
import static com.lf.digester.gui.MenuActionHandlerTest.shown;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lf.commons.config.Settings;
import com.lf.commons.dock.Dock;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.TabCloseComponent;
import com.lf.commons.tables.TablePanel;
import com.lf.commons.tasks.Task;
import com.lf.digester.actions.FormatOptionsPanel;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.gui.MainWindow;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sync window restores a mapping and synchronizes local folders through VFS. It lives in the
 * dock of the main window, whose bare frame (as a GUI builder makes it) stands in for the started
 * program. Needs a display: HEADLESS=false xvfb-run -a jtest.sh ...
 */
class SyncPanelTest {

	/**
	 * A fresh folder for each test; write and read resolve names against it, so tests never see
	 * each other's files.
	 */
	@TempDir
	Path dir;

	/**
	 * Set once in mainWindow and shared by all tests, so the last task in its monitor is the one
	 * the current test just started.
	 */
	static Dock dock;

	@BeforeAll
	static void mainWindow(@TempDir Path conf) throws Exception {
		// Skips the class instead of failing when there is no display, since real Swing frames and
		// dialogs are built.
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("com.lf.locales", "eng_US");
		Digester.getInstance().applyLocale(new LocaleId("eng", "US"), new Vector());
		// Keeps the options files in the class's temporary folder, so a run writes no user
		// configuration.
		Digester.getInstance().setOptions(new DialogRegistry(conf.toFile(), "digester.conf", "keystore", "keystore.conf"));
		// Design-time mode is on only while the frame is built; the finally block turns it off
		// even if the constructor throws, so later panels are built normally.
		Beans.setDesignTime(true);
		MainWindow window;
		try {
			window = new MainWindow();
		} finally {
			Beans.setDesignTime(false);
		}
		// The window is put into Digester's private field by reflection, so code that looks up the
		// main window through the Digester instance finds this frame.
		Field field = Digester.class.getDeclaredField("mainWindow");
		field.setAccessible(true);
		field.set(Digester.getInstance(), window);
		dock = window.getDockingManager();
		dock.setStatusBar(new StatusBar());
	}

	@AfterAll
	static void noMainWindow() throws Exception {
		// Clears the field again, so later test classes in the same JVM don't find this window.
		Field field = Digester.class.getDeclaredField("mainWindow");
		field.setAccessible(true);
		field.set(Digester.getInstance(), null);
	}

	/**
	 * Creates any missing parent folders, writes the text as UTF-8 and sets the modification time
	 * in milliseconds.
	 */
	private Path write(String name, String text, long modified) throws Exception {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		file.toFile().setLastModified(modified);
		return file;
	}

	/**
	 * Fails with an exception if the file is missing, so an absent target shows up as an error
	 * rather than a wrong comparison.
	 */
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
	}

	@Test
	void synchronizeCopiesChangedAndNewFilesOnly() throws Exception {
		// A fixed past time, 10^12 ms after the epoch, so source and target times can be made
		// equal or offset exactly, as with old + 5000.
		long old = 1_000_000_000_000L;
		// a.txt holds "new" against the target's "old": both are 3 bytes with equal times, so only
		// the digests tell them apart.
		write("src/a.txt", "new", old);
		write("src/same.txt", "same", old);
		write("src/sub/b.txt", "b", old);
		write("src/skip.tmp", "x", old);
		File c = write("c.txt", "c", old).toFile();
		write("tgt/a.txt", "old", old);
		write("tgt/same.txt", "same", old + 5000);
		// The single file c.txt goes into a folder that does not exist yet.
		File newTarget = dir.resolve("new/c.txt").toFile();

		// Sizes and MD5 digests decide, source timestamps are not applied.
		Settings profile = new ProfileStore().save(null, null, false, new Object[] {dir.resolve("src").toFile(), c},
				new Object[] {dir.resolve("tgt").toFile(), newTarget}, "Backup");
		// With preview and results off, the run opens no dialog; with timestamps off, same.txt's
		// target time must stay as set.
		for (String key : new String[] {"checkBoxPreview", "checkBoxResults", "checkBoxTimestamps", "checkBoxApplySourceTimestamps"})
			profile.put(key, Boolean.FALSE);
		profile.put("textFieldIgnore", ".*\\.tmp");

		SyncPanel panel = new SyncPanel();
		dock.addUnit(panel, 4);
		panel.applySettings(profile);
		// The first target set holds both targets, tgt and new/c.txt, matching the two sources by
		// position.
		assertEquals(2, panel.getTargetPanels()[0].getSources(false).length);

		SwingUtilities.invokeAndWait(() -> {
			// The tooltip is the failure message, so a disabled button shows why it is disabled.
			assertTrue(panel.buttonSync_I18N.isEnabled(), panel.buttonSync_I18N.getToolTipText());
			new MenuAction(panel.syncListener, new ActionEvent(panel.buttonSync_I18N, ActionEvent.ACTION_PERFORMED, "sync")).run();
		});
		Task[] tasks = dock.getTaskMonitor().getTasks();
		Task task = tasks[tasks.length - 1];
		// Waits at most 300 × 100 ms = 30 s; on timeout the status assertion fails instead of the
		// test hanging.
		for (int i = 0; i < 300 && !task.isDone(); i++)
			Thread.sleep(100);

		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		assertEquals("new", read("tgt/a.txt"));
		assertEquals("b", read("tgt/sub/b.txt"));
		assertEquals("c", read("new/c.txt"));
		assertFalse(Files.exists(dir.resolve("tgt/skip.tmp")));
		// same.txt was neither copied nor stamped: its target keeps the later time of old + 5000.
		assertEquals(old + 5000, dir.resolve("tgt/same.txt").toFile().lastModified());
	}

	@Test
	void profilesAreSwitchedStoredAndRestored() throws Exception {
		// The target is a subfolder that is never created; this test only switches and stores
		// profiles and runs no sync.
		File src = dir.toFile(), tgt = dir.resolve("mirror").toFile();
		SyncPanel panel = new SyncPanel();
		panel.replaceProfile("Mine", new ProfileStore().save(null, null, false, new Object[] {src}, new Object[] {tgt}, "Mirror"));
		panel.selectProfile("Mine");
		assertEquals(src, panel.sourcePanel.getSources(false)[0]);
		assertEquals("Mirror", panel.getTargetNames()[0]);
		assertEquals(tgt, panel.getTargetPanel("Mirror").getSources(false)[0]);

		// Back to the default profile: its empty lists are restored, the other profile is kept.
		panel.selectProfile("<Default>");
		// storeUnit writes into the same Settings twice, the second time after Mine is selected,
		// so unitData ends up with both profiles and Mine as the selection.
		assertEquals(0, panel.sourcePanel.getSources(false).length);
		Settings unitData = new Settings();
		panel.storeUnit("Sync", unitData);
		panel.selectProfile("Mine");
		panel.storeUnit("Sync", unitData);

		SyncPanel restored = new SyncPanel();
		restored.configureUnit("Sync", unitData);
		assertEquals("Mine", restored.getSelectedProfile());
		// The two entries are <Default> and Mine.
		assertEquals(2, restored.templatePanel.getComboBox().getItemCount());
		assertEquals(src, restored.sourcePanel.getSources(false)[0]);
		assertEquals(tgt, restored.getTargetPanel("Mirror").getSources(false)[0]);
	}

	/**
	 * Copies the given options first, then sets "targets" to 2 and adds a second set titled Mirror
	 * under the prefix target_2; those fixed keys override any same keys in the options.
	 */
	private SyncPanel twoTargets(Settings options) throws Exception {
		write("src/a.txt", "a", 1_000_000_000_000L);
		Settings profile = new ProfileStore().save(null, null, false, new Object[] {dir.resolve("src").toFile()},
				new Object[] {dir.resolve("backup").toFile()}, "Backup");
		for (String key : options != null ? options.keys() : new String[0])
			profile.put(key, options.get(key, null));
		profile.put("targets", 2);
		profile.put("target_2.title", "Mirror");
		SourceTargetPanel.saveSettings("target_2", profile, new Object[] {dir.resolve("mirror").toFile()}, null, false, false);
		SyncPanel panel = new SyncPanel();
		dock.addUnit(panel, 4);
		panel.applySettings(profile);
		return panel;
	}

	@Test
	void targetSetsAreMovedAndClosedOnlyWhenConfirmed() throws Exception {
		SyncPanel panel = twoTargets(null);
		TargetListController list = panel.syncListener;
		SwingUtilities.invokeAndWait(() -> {
			// The action command names the target set to act on: Backup moves down, behind Mirror.
			list.moveDownItem.setActionCommand("Backup");
			list.moveDownItem.doClick();
		});
		// The moved profile is applied again on a thread of its own.
		for (int i = 0; i < 100 && !Arrays.equals(new String[] {"Mirror", "Backup"}, panel.getTargetNames()); i++)
			Thread.sleep(100);
		assertArrayEquals(new String[] {"Mirror", "Backup"}, panel.getTargetNames());
		// Backup's own target moves with its name.
		assertEquals(dir.resolve("backup").toFile(), panel.getTargetPanel("Backup").getSources(false)[0]);

		for (String answer : new String[] {"BUTTON_KEEP", "BUTTON_DELETE"}) {
			// invokeLater is used because the click opens a modal question that would block
			// invokeAndWait; press answers it from this thread. Keep must leave Mirror open, and
			// only Delete closes it.
			SwingUtilities.invokeLater(() -> {
				list.closeThisItem.setActionCommand("Mirror");
				list.closeThisItem.doClick();
			});
			press(answer);
		}
		// An empty task that flushes the event queue, so the close has finished before the names
		// are read.
		SwingUtilities.invokeAndWait(() -> { });
		assertArrayEquals(new String[] {"Backup"}, panel.getTargetNames());
	}

	@Test
	void previewLeavesOutTheTargetSetWhoseTabIsClosed() throws Exception {
		Settings options = new Settings();
		// Results are off but the preview stays on, so the run stops at a preview with one tab per
		// target set.
		options.put("checkBoxResults", Boolean.FALSE);
		SyncPanel panel = twoTargets(options);
		SwingUtilities.invokeAndWait(() -> new MenuAction(panel.syncListener,
				new ActionEvent(panel.buttonSync_I18N, ActionEvent.ACTION_PERFORMED, "sync")).run());
		Task[] tasks = dock.getTaskMonitor().getTasks();
		Task task = tasks[tasks.length - 1];

		TransferPreviewPanel preview = shown(TransferPreviewPanel.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// The first tab lists one row, for the single source file a.txt.
			assertEquals(1, ((TablePanel) preview.tabbedPane.getComponentAt(0)).getTable().getRowCount());
			preview.tabbedPane.setSelectedIndex(preview.tabbedPane.indexOfTab("Mirror"));
			// Sends the tab close command while Mirror is the selected tab.
			preview.actionPerformed(new ActionEvent(preview, ActionEvent.ACTION_PERFORMED, TabCloseComponent.closeCommand()));
		});
		SwingUtilities.invokeAndWait(() -> assertEquals(1, preview.tabbedPane.getTabCount()));
		// Confirms the preview with only the Backup tab left, so nothing is written to mirror.
		press("BUTTON_OK");
		for (int i = 0; i < 300 && !task.isDone(); i++)
			Thread.sleep(100);

		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		assertEquals("a", read("backup/a.txt"));
		assertFalse(Files.exists(dir.resolve("mirror/a.txt")));
	}

	/** Starts a synchronization as the Synchronize button does and waits for its end. */
	private Task synchronize(SyncPanel panel, String... answers) throws Exception {
		SwingUtilities.invokeAndWait(() -> new MenuAction(panel.syncListener,
				new ActionEvent(panel.buttonSync_I18N, ActionEvent.ACTION_PERFORMED, "sync")).run());
		// Each answer is pressed in order after the task is found, for the dialogs the run opens.
		Task[] tasks = dock.getTaskMonitor().getTasks();
		Task task = tasks[tasks.length - 1];
		for (String answer : answers)
			press(answer);
		for (int i = 0; i < 300 && !task.isDone(); i++)
			Thread.sleep(100);
		return task;
	}

	@Test
	void wizardMadeMappingRunsItsTemplateFirstAndTransfersAChangedFileTheNextTime() throws Exception {
		long old = 1_000_000_000_000L;
		write("src/a.txt", "a", old);
		write("src/b.txt", "b", old);
		// The Sync Wizard hands the generate template's options over, which write GNU MD5 files and
		// neither overwrite nor show results, and the Refresh box of its Generate page, on by default;
		// the refresh compares the time stamps of the GNU files written.
		FormatOptionsPanel templates = new FormatOptionsPanel();
		Settings template = templates.createConfig();
		assertFalse(template.getBoolean("checkBoxOverwrite", true));
		template.setBoolean("checkBoxSkipTimestampGNUBSD", true);
		templates.addEntry("tpl", template);
		dock.addUnit(new CheckOptionsPanel(), 4);
		SyncPanel panel = new SyncPanel();
		// Gives the panel the template list, so the profile's template name "tpl" can be found.
		panel.setSyncSet(templates);
		dock.addUnit(panel, 4);
		panel.replaceProfile("Mine", panel.saveProfile(template, "tpl", true, new Object[] {dir.resolve("src").toFile()},
				new Object[] {dir.resolve("tgt").toFile()}, "Targets"));
		panel.selectProfile("Mine");

		Task task = synchronize(panel, "BUTTON_OK", "BUTTON_OK");
		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		// The template writes src/a.txt.md5 before the transfer, and the transfer then copies that
		// file as well.
		assertEquals(read("src/a.txt.md5"), read("tgt/a.txt.md5"), "the template's digest files are written before the transfer");

		// changed after its digest file was written: the template's refresh calculates it again
		write("src/a.txt", "changed", System.currentTimeMillis() + 10_000);
		task = synchronize(panel, "BUTTON_OK", "BUTTON_OK");
		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		assertEquals("changed", read("tgt/a.txt"));
		assertTrue(read("src/a.txt.md5").startsWith(HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
				.digest("changed".getBytes(StandardCharsets.UTF_8)))), read("src/a.txt.md5"));
		assertEquals(read("src/a.txt.md5"), read("tgt/a.txt.md5"));
	}

	@Test
	void optimizeLeavesOutWhatTheDigestFilesOfBothSidesMatchWithoutReadingIt() throws Exception {
		long old = 1_000_000_000_000L;
		// Same sizes and times; the digest files tell a.txt apart from b.txt, not the contents. The
		// target's digest file of c.txt is older than c.txt, so it is not trusted.
		for (String[] file : new String[][] {{"src/a.txt", "aaaa"}, {"tgt/a.txt", "bbbb"}, {"src/b.txt", "cccc"}, {"tgt/b.txt", "dddd"},
				{"src/c.txt", "eeee"}, {"tgt/c.txt", "ffff"}})
			write(file[0], file[1], old);
		// Each line reads "<hex>  a.txt": substring(4, 9) of "src/a.txt.md5" is "a.txt". Both
		// sides name a.txt's digest of "aaaa", so a.txt is left out although "bbbb" differs.
		for (String[] file : new String[][] {{"src/a.txt.md5", "aaaa"}, {"tgt/a.txt.md5", "aaaa"}, {"src/b.txt.md5", "cccc"}, {"tgt/b.txt.md5", "dddd"},
				{"src/c.txt.md5", "eeee"}, {"tgt/c.txt.md5", "eeee"}})
			Files.writeString(dir.resolve(file[0]), HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
					.digest(file[1].getBytes(StandardCharsets.UTF_8))) + "  " + file[0].substring(4, 9) + "\n");
		// The target's c.txt.md5 is now 10 s older than c.txt, so its matching digest is ignored
		// and c.txt is compared and copied.
		dir.resolve("tgt/c.txt.md5").toFile().setLastModified(old - 10_000);
		Settings profile = new ProfileStore().save(null, null, false, new Object[] {dir.resolve("src").toFile()},
				new Object[] {dir.resolve("tgt").toFile()}, "Targets");
		profile.put("checkBoxPreview", Boolean.FALSE);
		profile.put("checkBoxResults", Boolean.FALSE);
		// Leaves the digest files themselves out of the transfer, so they only guide the
		// comparison.
		profile.put("textFieldIgnore", ".*\\.md5");
		SyncPanel panel = new SyncPanel();
		dock.addUnit(panel, 4);
		panel.applySettings(profile);

		Task task = synchronize(panel);
		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		// a.txt keeps "bbbb", b.txt gets "cccc" because its digests differ, and c.txt gets "eeee"
		// because its target digest file is too old to be used.
		assertEquals("bbbb", read("tgt/a.txt"));
		assertEquals("cccc", read("tgt/b.txt"));
		assertEquals("eeee", read("tgt/c.txt"));
	}
}
