/*
 * Checks VfsSessionManager on a visible frame with a local file connection. It covers which menu
 * items are enabled as a connection is selected, opened and closed. It also checks that sessions
 * stored from one manager open again in a new one when the unit mode is set to sessions. The
 * connection goes into the network manager's shared list and the mode into AppContext, so both are
 * undone in finally.
 */
package com.lf.commons.vfs.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dock.Dock;
import com.lf.commons.gui.toolbar.ToolBarItem;
import com.lf.commons.support.modes.UnitMode;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.StatusBar;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display: HEADLESS=false xvfb-run -a jtest.sh ... */
class VfsSessionManagerTest {

	@TempDir
	Path dir;

	/**
	 * The tool bar of the last show call, filled from the manager's tool bar items.
	 */
	private JToolBar toolBar;

	/**
	 * Polls up to 100 times, 50 ms apart, without asserting, then waits for the event queue so the
	 * test's own assertions see the settled state.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Builds and shows the manager on the event thread. It sets up a dock with a status bar, puts
	 * the manager's menu items in a menu that is never shown, adds its tool bar items, then adds
	 * the manager as a unit of the dock.
	 */
	private VfsSessionManager show(JFrame frame) throws Exception {
		VfsSessionManager[] manager = new VfsSessionManager[1];
		SwingUtilities.invokeAndWait(() -> {
			Dock dock = new Dock();
			dock.setStatusBar(new StatusBar());
			manager[0] = new VfsSessionManager();
			manager[0].addMenuItems(new JMenu());
			toolBar = new JToolBar();
			for (ToolBarItem item : manager[0].createToolBarItems(toolBar, 16, false, true, true))
				toolBar.add(item);
			frame.getContentPane().add(dock);
			dock.addUnit(manager[0], 2);
			frame.setSize(400, 300);
			frame.setVisible(true);
		});
		return manager[0];
	}

	@Test
	void sessionsConnectDisconnectAndOpenAgainInSessionMode() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The temporary folder's name makes the connection id unique to the run, and the file
		// protocol with the folder as path needs no server.
		VFSConnection connection = new VFSConnection(VFSLibSettings.getManagerNetwork(), "test-" + dir.getFileName());
		connection.getSettings().setProperty("VAR_CONNECTION_NAME", "Temp " + dir.getFileName());
		connection.getSettings().setProperty("VAR_PROTOCOL", "file");
		connection.getSettings().setProperty("PARAM_PATH", dir.toString());
		VFSLibSettings.getManagerNetwork().getConnections().add(connection);
		JFrame frame = new JFrame();
		try {
			VfsSessionManager manager = show(frame);
			SwingUtilities.invokeAndWait(() -> manager.selectConnection(connection));
			assertTrue(manager.getNewSessionMenuItem().isEnabled());
			// the caption of the tool button follows the button the manager enables
			assertTrue(Components.findToolButton(toolBar, manager.getNewSessionMenuItem().getActionCommand()).getDropButton().isEnabled());
			assertFalse(manager.getConnectMenuItem().isEnabled());

			SwingUtilities.invokeAndWait(() -> manager.getNewSessionMenuItem().doClick());
			// The session opens in the background, so the test waits for it.
			waitFor(() -> manager.getOpenConnections().length == 1);
			assertEquals(connection, manager.getOpenConnections()[0]);
			assertTrue(manager.getDisconnectMenuItem().isEnabled());
			assertFalse(manager.getConnectMenuItem().isEnabled());

			SwingUtilities.invokeAndWait(() -> manager.getDisconnectMenuItem().doClick());
			// Disconnecting takes effect within the click, without waiting.
			assertEquals(0, manager.getOpenConnections().length);
			assertTrue(manager.getConnectMenuItem().isEnabled());
			assertFalse(manager.getDisconnectMenuItem().isEnabled());

			// Stored sessions open again, connected, when the unit is in session mode
			Settings settings = new Settings();
			// Stores the manager's sessions into settings, which configureUnit of a new manager
			// reads back.
			manager.storeUnit("vfs", settings);
			AppContext.putSetting("VFSUnitMode", Integer.valueOf(UnitMode.MODE_SESSIONS));
			VfsSessionManager restored = show(new JFrame());
			restored.configureUnit("vfs", settings);
			waitFor(() -> restored.getOpenConnections().length == 1);
			assertEquals(connection, restored.getOpenConnections()[0]);
			assertEquals(connection, restored.getSelectedConnection());
		} finally {
			AppContext.putSetting("VFSUnitMode", Integer.valueOf(UnitMode.MODE_DEFAULT));
			VFSLibSettings.getManagerNetwork().getConnections().remove(connection);
			// Disposes every window, both test frames included, so none outlive the test.
			for (java.awt.Window w : java.awt.Window.getWindows())
				w.dispose();
		}
	}
}
