/*
 * Drives the editor unit end to end on a temporary text file. The file browser and the editor are
 * docked together and the file is selected. The editor's Edit item then opens the selection as the
 * only tab, a DatabaseSession whose model holds the file text. Inserting text marks the session
 * modified and enables Save, and clicking Save writes the document back, which is read from disk
 * after the event-thread work has returned.
 */
package com.lf.commons.dock.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.session.DatabaseSession;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edit opens the file selected in the file browser as a document of the editor, and Save writes
 * the changed text back. Runs without a display.
 */
class FileEditorTest {

	@TempDir
	Path dir;

	@Test
	void editOpensTheSelectedFileAndSaveWritesIt() throws Exception {
		File file = dir.resolve("notes.txt").toFile();
		Files.writeString(file.toPath(), "first\n");
		final FileSelection files = new FileSelection();
		final FileEditor editor = new FileEditor();
		SwingUtilities.invokeAndWait(() -> {
			Dock dock = new Dock();
			dock.addUnit(files, Dock.ROW_LEFT);
			dock.addUnit(editor, Dock.ROW_CENTER);
			files.select(file, true);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertArrayEquals(new File[] { file }, files.getSelectedFiles());
			// doClick(0) fires the action at once, with no press delay.
			editor.getEditItem().doClick(0);
			assertEquals(1, editor.getTabs().length);
			DatabaseSession session = (DatabaseSession) editor.getTabs()[0];
			Document text = session.getModel();
			try {
				assertEquals("first\n", text.getText(0, text.getLength()));
				text.insertString(text.getLength(), "second\n", null);
			}
			catch (Exception e) {
				// Wrapped because the Runnable cannot throw checked exceptions, so a failing text
				// operation still fails the test.
				throw new AssertionError(e);
			}
			assertTrue(session.isModified());
			assertTrue(editor.getSaveItem().isEnabled());
			editor.getSaveItem().doClick(0);
		});
		assertEquals("first\nsecond\n", Files.readString(file.toPath()));
	}
}
