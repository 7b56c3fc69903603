/*
 * Checks the network files unit against a local folder reached through the file protocol of a VFS
 * connection. The unit is docked with toolbar actions whose buttons are plain menu items, and its
 * menu is built on the event thread, so the test can read each command's enabled state straight
 * from those items. The connection first points at a folder that does not exist, which yields no
 * session, then at a filled temporary folder. The listing helper compares the names under the
 * session tree's root, and closing the tab disables the session commands while New Session stays
 * enabled.
 */
package com.lf.commons.dock.vfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.Dock;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.ToolbarActions;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A session of a local folder in the network files unit: a missing folder does not connect,
 * New Session stays enabled while a session is open, Disconnect, Close Tab and Refresh follow the
 * sessions and Refresh reads the folder anew. Runs without a display.
 */
class FileObjectSelectionTest {

	@TempDir
	Path dir;

	@Test
	void aFileConnectionNeedsAnExistingFolderAndTheCommandsFollowTheSessions() throws Exception {
		FileObjectSelection unit = new FileObjectSelection();
		// These items take the place of the toolbar buttons; the unit sets their enabled state,
		// and the test reads it from them.
		JMenuItem newCommand = new JMenuItem();
		JMenuItem closeCommand = new JMenuItem();
		JMenuItem refreshCommand = new JMenuItem();
		JMenu menu = new JMenu();
		SwingUtilities.invokeAndWait(() -> {
			Dock dock = new Dock();
			ToolbarActions actions = new ToolbarActions();
			actions.add(MenuItem.vfsNew(new AbstractButton[] { newCommand }));
			actions.add(MenuItem.closeTab(new AbstractButton[] { closeCommand }));
			actions.add(MenuItem.refresh(new AbstractButton[] { refreshCommand }));
			dock.setActions(actions);
			dock.addUnit(unit, Dock.ROW_CENTER);
			dock.show(unit);
			unit.buildMenu(menu);
		});
		// Index 1 of the menu built by the unit is taken as Disconnect; its enabled state is
		// checked after the open and after the close.
		JMenuItem disconnect = menu.getItem(1);
		assertFalse(closeCommand.isEnabled());
		VFSConnection connection = new VFSConnection(VFSLibSettings.getManagerNetwork(), "1");
		connection.getSettings().setProperty("VAR_PROTOCOL", "file");
		// VAR_PROTOCOL "file" with PARAM_PATH pointing under the temporary folder selects a local
		// folder; "gone" is never created, so openSession returns null.
		connection.getSettings().setProperty("PARAM_PATH", dir.resolve("gone").toString());
		assertNull(unit.openSession(connection));

		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("b.txt"), "b");
		Files.createDirectory(dir.resolve("docs"));
		connection.getSettings().setProperty("PARAM_PATH", dir.toString());
		FileObjectSelectionImpl session = unit.openSession(connection);
		assertTrue(newCommand.isEnabled());
		assertTrue(disconnect.isEnabled());
		assertTrue(closeCommand.isEnabled());
		assertTrue(refreshCommand.isEnabled());
		assertEquals(List.of("a.txt", "b.txt", "docs"), listing(session));

		Files.writeString(dir.resolve("c.txt"), "c");
		SwingUtilities.invokeAndWait(() -> refreshCommand.doClick(0));
		// Refresh may finish after the click returns, so the tree is polled up to 100 times at 50
		// ms, about 5 seconds, until the fourth name appears.
		for (int i = 0; i < 100 && listing(session).size() < 4; i++)
			Thread.sleep(50);
		assertEquals(List.of("a.txt", "b.txt", "c.txt", "docs"), listing(session));

		SwingUtilities.invokeAndWait(() -> closeCommand.doClick(0));
		assertEquals(0, unit.getTabs().length);
		assertFalse(disconnect.isEnabled());
		assertFalse(closeCommand.isEnabled());
		assertFalse(refreshCommand.isEnabled());
		assertTrue(newCommand.isEnabled());
	}

	/** The names listed under the start folder of a session. */
	private static List<String> listing(FileObjectSelectionImpl session) throws Exception {
		Vector trees = new Vector();
		// Collects the components of the session whose class name is JTree's; the first one is
		// taken as the folder tree.
		Components.collect(session, trees, JTree.class.getName());
		List<String> names = new ArrayList<String>();
		// The tree model is read on the event thread, where Swing models are updated.
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((JTree) trees.get(0)).getModel().getRoot();
			for (int i = 0; i < root.getChildCount(); i++)
				names.add(((FileObject) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).getName()
						.getBaseName());
		});
		return names;
	}
}
