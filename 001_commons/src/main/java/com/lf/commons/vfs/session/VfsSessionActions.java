package com.lf.commons.vfs.session;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.support.SessionSettings;
import com.lf.commons.swing.Components;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.ClientPool;
import com.lf.vfslib.net.VFSConnection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Carries out the commands of the menu items and tool bar buttons of a {@link VfsSessionManager}:
 * edit the connections, open a session for the connection chosen in the combo, connect and
 * disconnect the selected session, clear the pool of unused connections and list the open
 * clients.
 */
public class VfsSessionActions implements ActionListener {

	/** The manager. */
	protected final VfsSessionManager manager;

	/**
	 * Creates the actions of a manager.
	 *
	 * @param manager the manager
	 */
	@I18nBorders({
		@I18nString(key = "UNKNOWN_CONNECTION", text = "Unknown Connection"),
		@I18nString(key = "PASSWORD", text = "Password for %name%:")
	})
	public VfsSessionActions(VfsSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// The selected tab is assumed to be a VfsSessionTab. A null selection passes the cast.
		final VfsSessionTab tab = (VfsSessionTab) manager.getSelectedTab();
		if ("actionEditConnections".equals(command)) {
			FileObjectSelection.editConnections(manager, AppContext.getString(VfsSessionManager.class, "MENU_EDIT"));
			// The combo is refreshed so it shows connections that were added or removed.
			manager.refreshConnectionList();
			manager.updateItemStates();
		}
		else if ("actionNewSession".equals(command)) {
			VFSConnection connection = manager.getSelectedConnection();
			if (connection == null)
				return;
			final VfsSessionTab session = new VfsSessionTab(connection,
					connection.getName(AppContext.getString(VfsSessionActions.class, "UNKNOWN_CONNECTION")),
					connection.getDisplayURI(), true);
			manager.addTab(session);
			// The tab is added first, so it shows "Not connected" until the connection is made.
			connect(session);
		}
		else if ("actionConnect".equals(command)) {
			if (tab != null)
				connect(tab);
		}
		else if ("actionDisconnect".equals(command)) {
			if (tab != null)
				tab.disconnect();
		}
		else if ("actionRelease".equals(command)) {
			VFSLibSettings.getManagerNetwork().freeUnusedResources();
		}
		else if ("actionMonitor".equals(command)) {
			ClientPool.getSharedInstance().debugPrint();
		}
	}

	private static void connect(final VfsSessionTab tab) {
		// Connecting may wait on the network and on the password dialog, so it runs off the event
		// thread.
		new Thread(() -> tab.connect(true), "[commons] VFS Session Connect").start();
	}

	/**
	 * Gets what a session of a connection is opened with: the user and password the connection
	 * keeps, or those given here; asks for a password the connection does not keep if allowed.
	 *
	 * @param connection the connection
	 * @param settings the settings given so far, or null
	 * @param allowEdit true to ask the user
	 * @return the settings, or null when the user cancelled
	 */
	public SessionSettings prepareSession(final VFSConnection connection, SessionSettings settings, boolean allowEdit) {
		Properties properties = connection.getSettings();
		final SessionSettings result = (settings != null) ? settings
				: new SessionSettings(properties.getProperty("PARAM_USER", ""), properties.getProperty("PARAM_USER_PWD", ""));
		// No dialog is shown when editing is off, no user is set, or a password is already known.
		if (!allowEdit || result.getUser().isEmpty() || !result.getPassword().isEmpty())
			return result;
		// An array lets the lambda set the flag. It starts true, so a dialog closed any other way
		// than OK counts as cancelled.
		final boolean[] cancelled = { true };
		Runnable ask = () -> {
			JPasswordField field = new JPasswordField(15);
			JPanel panel = new JPanel(new BorderLayout(5, 5));
			panel.add(new JLabel(AppContext.getString(VfsSessionActions.class, "PASSWORD")
					.replace("%name%", connection.getName(connection.getID("")))), BorderLayout.NORTH);
			panel.add(field, BorderLayout.CENTER);
			if (JOptionPane.showConfirmDialog(manager, panel, connection.getDisplayURI(), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				// The password is kept only in the result and is never written into the
				// connection's properties.
				result.setPassword(new String(field.getPassword()));
				cancelled[0] = false;
			}
		};
		try {
			// The dialog must run on the event thread. Any failure here is treated like a cancel.
			Components.invokeNow(ask);
		}
		catch (Exception e) {
			return null;
		}
		return cancelled[0] ? null : result;
	}
}
