package com.lf.commons.dock.vfs;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.tabs.SelectionGroup;
import com.lf.commons.gui.IconCache;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.toolbar.ToolButton;
import com.lf.commons.tasks.PeriodicTask;
import com.lf.commons.tasks.TaskManager;
import com.lf.commons.unit.view.UnitPanel;
import com.lf.commons.vfs.NetworkUnit;
import com.lf.commons.window.host.HostedUnit;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * The unit that browses the files of network connections: each open connection is a session,
 * shown as a tab. Its menu and tool buttons open sessions, edit and save the connections and
 * close the selected session. Listeners hear when the selected file objects change.
 */
@SuppressWarnings("serial")
@Titles(value = { @Title(key = "TITLE", text = "Network Files"),
		@Title(key = "TOOLTIP", text = "Files of network connections"),
		@Title(key = "MENU_NEW", text = "New Session..."), @Title(key = "MENU_EDIT", text = "Connections..."),
		@Title(key = "MENU_DISCONNECT", text = "Disconnect"), @Title(key = "MENU_SAVE", text = "Save Connections"),
		@Title(key = "CHOOSE_CONNECTION", text = "Connection:"), @Title(key = "PASSWORD", text = "Password for (%name%):"),
		@Title(key = "CONNECT_FAILED", text = "Cannot connect to (%name%)"), @Title(key = "OFFLINE", text = " (offline)"),
		@Title(key = "NAME", text = "Name"), @Title(key = "PROTOCOL", text = "Protocol"), @Title(key = "HOST", text = "Host"),
		@Title(key = "PORT", text = "Port"), @Title(key = "PATH", text = "Folder"), @Title(key = "USER", text = "User"),
		@Title(key = "ADD", text = "Add"), @Title(key = "REMOVE", text = "Remove") })
public class FileObjectSelection extends SelectionGroup {

	// These labels are merged into the unit's buttons. setButtons enables them by the same
	// strings, so both must match.
	private static final String[] NAMES = { "VFS New", "VFS Save" };

	private final VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
	private final JMenuItem newItem = new JMenuItem();
	private final JMenuItem editItem = new JMenuItem();
	private final JMenuItem disconnectItem = new JMenuItem();
	private final JMenuItem saveItem = new JMenuItem();
	private boolean dragEnabled = false;
	/** The IDs of the connections whose sessions were open, to open again. */
	private String[] storedSessions = new String[0];

	/**
	 * Creates the unit without sessions.
	 */
	public FileObjectSelection() {
		super();
		unitInfo.title = AppContext.getText(FileObjectSelection.class, "TITLE");
		unitInfo.toolTip = AppContext.getText(FileObjectSelection.class, "TOOLTIP");
		unitInfo.iconUrl = FileObjectSelection.class.getResource("/com/lf/commons/resource/client_network_16.png");
		helpId = AppContext.getHelpId("COMMONS_HELP_ID_VFS_WINDOW");
		init(newItem, "MENU_NEW", "vfsNew", "plug_16.png", e -> newSession());
		init(editItem, "MENU_EDIT", "vfsEdit", "client_network_16.png", e -> editConnections());
		init(disconnectItem, "MENU_DISCONNECT", "vfsDisconnect", "plug_delete_16.png", e -> closeTab());
		init(saveItem, "MENU_SAVE", "vfsSave", "data_into_16.png", e -> NetworkUnit.save());
		// Disconnect is enabled by selectionChanged only while a session is selected.
		disconnectItem.setEnabled(false);
	}

	private void init(JMenuItem item, String key, String command, String icon,
			java.awt.event.ActionListener listener) {
		item.setText(AppContext.getText(FileObjectSelection.class, key));
		item.setName(key);
		item.setActionCommand(command);
		item.setIcon(IconCache.getIcon(FileObjectSelection.class.getResource("/com/lf/commons/resource/" + icon)));
		item.addActionListener(listener);
	}

	// ---------------------------------------------------------------- menu and tool bar

	/**
	 * Adds the items of the unit to a menu.
	 *
	 * @param menu the menu
	 */
	public void buildMenu(JMenu menu) {
		menu.add(newItem);
		menu.add(disconnectItem);
		menu.addSeparator();
		menu.add(editItem);
		menu.add(saveItem);
	}

	/**
	 * Makes tool buttons for the items of the unit: New Session and Save Connections, and on
	 * request Connections and Disconnect. Each button fires its menu item.
	 *
	 * @param toolBar the tool bar the buttons are made for
	 * @param iconSize the size of the icons
	 * @param showLabels true to show the labels
	 * @param addConnect true to add the Connections button
	 * @param addDisconnect true to add the Disconnect button
	 * @return the buttons
	 */
	public ToolButton[] createToolButtons(JToolBar toolBar, int iconSize, boolean showLabels, boolean addConnect,
			boolean addDisconnect) {
		List<ToolButton> buttons = new ArrayList<ToolButton>();
		buttons.add(createToolButton(newItem, iconSize, showLabels));
		if (addConnect)
			buttons.add(createToolButton(editItem, iconSize, showLabels));
		if (addDisconnect)
			buttons.add(createToolButton(disconnectItem, iconSize, showLabels));
		buttons.add(createToolButton(saveItem, iconSize, showLabels));
		return buttons.toArray(new ToolButton[0]);
	}

	/**
	 * Gets the item that opens a new session.
	 *
	 * @return the item
	 */
	public JMenuItem getNewItem() {
		return newItem;
	}

	/**
	 * Gets the item that saves the connections.
	 *
	 * @return the item
	 */
	public JMenuItem getSaveItem() {
		return saveItem;
	}

	// ---------------------------------------------------------------- sessions

	/**
	 * Asks for a connection and opens a session for it.
	 */
	private void newSession() {
		Vector<VFSConnection> connections = manager.getConnections();
		if (connections.isEmpty()) {
			editConnections();
			// The list is checked again after the edit, because the edit dialog refills the
			// manager's connection list in place on OK. If it is still empty, no session is
			// offered.
			if (connections.isEmpty())
				return;
		}
		JComboBox<VFSConnection> combo = new JComboBox<VFSConnection>(connections.toArray(new VFSConnection[0]));
		VFSConnection current = getConnection();
		if (current != null)
			combo.setSelectedItem(current);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(AppContext.getText(FileObjectSelection.class, "CHOOSE_CONNECTION")), BorderLayout.NORTH);
		panel.add(combo, BorderLayout.CENTER);
		int answer = JOptionPane.showConfirmDialog(this, panel, newItem.getText(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		// The chosen item is read after the dialog closes; Cancel or no item ends here.
		final VFSConnection connection = (VFSConnection) combo.getSelectedItem();
		if (answer != JOptionPane.OK_OPTION || connection == null)
			return;
		// Connecting runs on its own thread because openSession blocks on the network and on
		// invokeAndWait, which cannot be called from the event thread.
		new Thread(() -> openSession(connection), "[commons] VFS Connect").start();
	}

	/**
	 * Opens a session for a connection, asking for the password when the connection has a user
	 * but no password; call it off the event thread.
	 *
	 * @param connection the connection
	 * @return the session, or null when it could not be opened
	 */
	public FileObjectSelectionImpl openSession(final VFSConnection connection) {
		// A one-element array lets the lambda hand the password back.
		final String[] password = { null };
		String user = connection.getSettings().getProperty("PARAM_USER", "");
		String stored = connection.getSettings().getProperty("PARAM_USER_PWD", "");
		try {
			// The password is asked only when a user is set and no password is stored. On Cancel
			// it stays null, and the session then takes the stored, empty one.
			if (!user.isEmpty() && stored.isEmpty())
				SwingUtilities.invokeAndWait(() -> {
					JPasswordField field = new JPasswordField(15);
					String text = AppContext.getText(FileObjectSelection.class, "PASSWORD").replace("(%name%)",
							connection.getName(connection.getID("")));
					JPanel panel = new JPanel(new BorderLayout(5, 5));
					panel.add(new JLabel(text), BorderLayout.NORTH);
					panel.add(field, BorderLayout.CENTER);
					if (JOptionPane.showConfirmDialog(this, panel, newItem.getText(), JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
						password[0] = new String(field.getPassword());
				});
			final FileObjectSelectionImpl session = new FileObjectSelectionImpl(connection, password[0]);
			session.setHelpId(helpId);
			session.setDragEnabled(dragEnabled);
			if (!session.connect()) {
				String text = AppContext.getText(FileObjectSelection.class, "CONNECT_FAILED").replace("(%name%)",
						connection.getName(connection.getID("")));
				Dock dock = getDock();
				if (dock != null)
					dock.getTaskMonitor().setStatus(text, null, 10000);
				return null;
			}
			// The tab is added on the event thread, and the wait ensures the returned session is
			// already a tab.
			SwingUtilities.invokeAndWait(() -> addHosted(session, connection.getDisplayURI()));
			return session;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Closes a session.
	 *
	 * @param session the session
	 */
	public void closeSession(FileObjectSelectionImpl session) {
		closeTab(keyOf(session));
	}

	/**
	 * Finds the open session of a connection.
	 *
	 * @param connection the connection
	 * @return the session or null
	 */
	public FileObjectSelectionImpl findSelection(VFSConnection connection) {
		for (HostedUnit tab : getTabs())
			if (tab instanceof FileObjectSelectionImpl && ((FileObjectSelectionImpl) tab).getConnection() == connection)
				return (FileObjectSelectionImpl) tab;
		return null;
	}

	/**
	 * Gets the selected session.
	 *
	 * @return the session or null
	 */
	public UnitPanel getSelectionPanel() {
		HostedUnit tab = getSelectedTab();
		return tab instanceof FileObjectSelectionImpl ? (FileObjectSelectionImpl) tab : null;
	}

	/**
	 * Gets the connection of the selected session.
	 *
	 * @return the connection or null
	 */
	public VFSConnection getConnection() {
		UnitPanel session = getSelectionPanel();
		return session != null ? ((FileObjectSelectionImpl) session).getConnection() : null;
	}

	/**
	 * Gets the file objects selected in the selected session.
	 *
	 * @return the file objects
	 */
	@Override
	public FileObject[] getSelectedFileObjects() {
		UnitPanel session = getSelectionPanel();
		return session != null ? ((FileObjectSelectionImpl) session).getSelectedFileObjects() : new FileObject[0];
	}

	/**
	 * Closes all sessions, for example after the connections were reset.
	 */
	public void clearConnections() {
		closeAllTabs();
	}

	/**
	 * Reads the selected session again.
	 */
	public void refresh() {
		HostedUnit tab = getSelectedTab();
		if (tab != null)
			tab.refresh();
		refreshTabs();
	}

	/**
	 * Opens the sessions that were open when the settings were stored; the connections must be
	 * loaded.
	 */
	public void loadConnections() {
		// The stored IDs are used once; a second call opens nothing.
		final String[] ids = storedSessions;
		storedSessions = new String[0];
		if (ids.length == 0)
			return;
		new Thread(() -> {
			for (String id : ids) {
				VFSConnection connection = VFSUtils.findVFSConnection(manager, id);
				// IDs no longer known and connections that already have a session are skipped.
				if (connection != null && findSelection(connection) == null)
					openSession(connection);
			}
		}, "[commons] VFS Sessions").start();
	}

	/**
	 * Opens a dialog to add, change and remove connections.
	 */
	private void editConnections() {
		editConnections(this, editItem.getText());
	}

	/**
	 * Opens a dialog to add, change and remove the connections of the network manager, which
	 * are saved when the dialog is closed with OK.
	 *
	 * @param parent the component the dialog is shown over
	 * @param title the title of the dialog
	 */
	public static void editConnections(java.awt.Component parent, String title) {
		final VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		final Vector<VFSConnection> connections = manager.getConnections();
		final DefaultListModel<VFSConnection> model = new DefaultListModel<VFSConnection>();
		for (VFSConnection c : connections)
			model.addElement(c);
		final JList<VFSConnection> list = new JList<VFSConnection>(model);
		final String[] keys = { "VAR_CONNECTION_NAME", "VAR_PROTOCOL", "PARAM_HOST", "PARAM_PORT", "PARAM_PATH", "PARAM_USER" };
		final String[] labels = { "NAME", "PROTOCOL", "HOST", "PORT", "PATH", "USER" };
		// The values are kept as they were, because the form writes straight into the connections'
		// settings and Cancel must undo that.
		final Map<VFSConnection, String[]> original = new HashMap<VFSConnection, String[]>();
		for (VFSConnection c : connections) {
			String[] values = new String[keys.length];
			for (int i = 0; i < keys.length; i++)
				values[i] = c.getSettings().getProperty(keys[i], "");
			original.put(c, values);
		}
		final JTextField[] fields = new JTextField[keys.length];
		JPanel form = new JPanel(new GridLayout(keys.length, 2, 5, 2));
		for (int i = 0; i < keys.length; i++) {
			form.add(new JLabel(AppContext.getText(FileObjectSelection.class, labels[i])));
			form.add(fields[i] = new JTextField(15));
		}
		final VFSConnection[] shown = { null };
		// This writes the form, trimmed, into the connection shown so far; it does nothing while
		// none is shown.
		Runnable keep = () -> {
			if (shown[0] != null)
				for (int i = 0; i < keys.length; i++)
					shown[0].getSettings().setProperty(keys[i], fields[i].getText().trim());
		};
		list.addListSelectionListener(e -> {
			// Only the final selection event counts, so the form is saved and reloaded once per
			// change.
			if (e.getValueIsAdjusting())
				return;
			// The edits of the previous connection are stored before the form shows the next one.
			keep.run();
			shown[0] = list.getSelectedValue();
			for (int i = 0; i < keys.length; i++)
				fields[i].setText(shown[0] != null ? shown[0].getSettings().getProperty(keys[i], "") : "");
			list.repaint();
		});
		JButton add = new JButton(AppContext.getText(FileObjectSelection.class, "ADD"));
		add.addActionListener(e -> {
			Vector<VFSConnection> all = new Vector<VFSConnection>();
			for (int i = 0; i < model.size(); i++)
				all.add(model.get(i));
			// The ID is unique among all listed connections, including ones added in this dialog
			// and not yet saved. New entries start as "?" over sftp.
			VFSConnection c = new VFSConnection(manager, VFSConnection.getUniqueConnectionID(all));
			c.getSettings().setProperty("VAR_CONNECTION_NAME", "?");
			c.getSettings().setProperty("VAR_PROTOCOL", "sftp");
			model.addElement(c);
			list.setSelectedValue(c, true);
		});
		JButton remove = new JButton(AppContext.getText(FileObjectSelection.class, "REMOVE"));
		remove.addActionListener(e -> {
			VFSConnection c = list.getSelectedValue();
			if (c != null) {
				// shown is cleared first, so the selection change caused by the removal does not
				// write the form into the removed connection.
				shown[0] = null;
				model.removeElement(c);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(add);
		buttons.add(remove);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JScrollPane(list), BorderLayout.WEST);
		panel.add(form, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		int answer = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		// The last edits are taken in before deciding, so OK keeps them and Cancel can revert
		// them.
		keep.run();
		if (answer != JOptionPane.OK_OPTION) {
			// On Cancel only changed values of the original connections are restored. Added
			// connections were never in the manager's list, and removals are not applied.
			for (Map.Entry<VFSConnection, String[]> entry : original.entrySet())
				for (int i = 0; i < keys.length; i++)
					if (!entry.getKey().getSettings().getProperty(keys[i], "").equals(entry.getValue()[i]))
						entry.getKey().getSettings().setProperty(keys[i], entry.getValue()[i]);
			return;
		}
		// On OK the manager's list is replaced in place by the dialog's list, in its order, and
		// saved.
		connections.clear();
		for (int i = 0; i < model.size(); i++)
			connections.add(model.get(i));
		NetworkUnit.save();
	}

	// ---------------------------------------------------------------- listeners and settings

	@Override
	public void selectionChanged(int selectionEvent) {
		disconnectItem.setEnabled(getSelectionPanel() != null);
		super.selectionChanged(selectionEvent);
	}

	/**
	 * Sets the task manager that checks the open sessions once a minute.
	 *
	 * @param taskManager the task manager
	 */
	public void setTaskManager(TaskManager taskManager) {
		// The check is added only once per task manager, under a fixed name, and runs every 60
		// (once a minute) at low priority.
		if (taskManager != null && !taskManager.hasTask("VFSSessionCheck"))
			taskManager.addTask("VFSSessionCheck", new PeriodicTask(this::checkSessions,
					"Checks the network sessions", "[commons] VFS Session Check", 60, Thread.MIN_PRIORITY, false));
	}

	/**
	 * Marks the sessions whose start folder cannot be reached.
	 */
	private void checkSessions() {
		// This runs on the task's thread, so isOnline can reach the server without blocking the
		// user interface. Titles change on the event thread, where the tab index is looked up
		// again in case the tab was closed meanwhile.
		for (HostedUnit tab : getTabs()) {
			if (!(tab instanceof FileObjectSelectionImpl))
				continue;
			FileObjectSelectionImpl session = (FileObjectSelectionImpl) tab;
			boolean online = session.isOnline();
			String title = session.getConnection().getName(session.getConnection().getID(""))
					+ (online ? "" : AppContext.getText(FileObjectSelection.class, "OFFLINE"));
			SwingUtilities.invokeLater(() -> {
				int index = tabbedPane.indexOfComponent(session);
				if (index >= 0)
					tabbedPane.setTitleAt(index, title);
			});
		}
	}

	/**
	 * Sets whether the selected file objects can be dragged.
	 *
	 * @param enabled true to allow dragging
	 */
	public void setDragEnabled(boolean enabled) {
		// The value is kept for sessions opened later and passed to the open ones.
		dragEnabled = enabled;
		for (HostedUnit tab : getTabs())
			if (tab instanceof FileObjectSelectionImpl)
				((FileObjectSelectionImpl) tab).setDragEnabled(enabled);
	}

	@Override
	public String[] getButtonLabels() {
		return MenuItem.merge(super.getButtonLabels(), NAMES);
	}

	@Override
	public void setButtons(MenuItem[] buttons) {
		super.setButtons(buttons);
		// New Session and Save Connections do not depend on a selection and stay enabled.
		enableButton("VFS New", true);
		enableButton("VFS Save", true);
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
		// The layout is "<unit>:sessions" for the count and "<unit>:session.<i>" for each
		// connection ID; missing entries are skipped.
		int count = settings.getInt(unitName + ":sessions", 0);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			Object id = settings.get(unitName + ":session." + i, String.class);
			if (id != null)
				ids.add(id.toString());
		}
		storedSessions = ids.toArray(new String[0]);
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		HostedUnit[] tabs = getTabs();
		List<String> ids = new ArrayList<String>();
		for (HostedUnit tab : tabs)
			if (tab instanceof FileObjectSelectionImpl)
				ids.add(((FileObjectSelectionImpl) tab).getConnection().getID(""));
		// With no session open, IDs not yet opened by loadConnections are stored again, so storing
		// before loading keeps them.
		if (ids.isEmpty())
			ids.addAll(Arrays.asList(storedSessions));
		settings.put(unitName + ":sessions", Integer.valueOf(ids.size()));
		for (int i = 0; i < ids.size(); i++)
			settings.put(unitName + ":session." + i, ids.get(i));
	}
}
