package com.lf.commons.dock.vfs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.Dock;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.ToolbarActions;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A session of a local folder in the network files unit: a missing folder does not connect,
 * New Session stays enabled while a session is open and Disconnect follows the sessions. Runs
 * without a display.
 */
class FileObjectSelectionTest {

	@TempDir
	Path dir;

	@Test
	void aFileConnectionNeedsAnExistingFolderAndTheCommandsFollowTheSessions() throws Exception {
		FileObjectSelection unit = new FileObjectSelection();
		JMenuItem newCommand = new JMenuItem();
		JMenu menu = new JMenu();
		SwingUtilities.invokeAndWait(() -> {
			Dock dock = new Dock();
			ToolbarActions actions = new ToolbarActions();
			actions.add(MenuItem.vfsNew(new AbstractButton[] { newCommand }));
			dock.setActions(actions);
			dock.addUnit(unit, Dock.ROW_CENTER);
			dock.show(unit);
			unit.buildMenu(menu);
		});
		JMenuItem disconnect = menu.getItem(1);
		VFSConnection connection = new VFSConnection(VFSLibSettings.getManagerNetwork(), "1");
		connection.getSettings().setProperty("VAR_PROTOCOL", "file");
		connection.getSettings().setProperty("PARAM_PATH", dir.resolve("gone").toString());
		assertNull(unit.openSession(connection));

		connection.getSettings().setProperty("PARAM_PATH", dir.toString());
		FileObjectSelectionImpl session = unit.openSession(connection);
		assertTrue(newCommand.isEnabled());
		assertTrue(disconnect.isEnabled());

		SwingUtilities.invokeAndWait(() -> unit.closeSession(session));
		assertFalse(disconnect.isEnabled());
		assertTrue(newCommand.isEnabled());
	}
}
