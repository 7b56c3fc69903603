package com.lf.commons.vfs.session;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.DockHost;
import com.lf.commons.dock.factory.TabFactory;
import com.lf.commons.dock.hooks.SessionHook;
import com.lf.commons.dock.tabs.FileBrowser;
import com.lf.commons.dock.tabs.GroupTab;
import com.lf.commons.dock.tabs.TabFilter;
import com.lf.commons.dock.vfs.FileObjectSelectionImpl;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.support.SessionSettings;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.status.MessageType;
import com.lf.vfslib.net.VFSConnection;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A tab of the {@link VfsSessionManager}: a session of one network connection. While connected
 * it shows the folders and files of the connection in the network file browser's session view
 * ({@link FileObjectSelectionImpl}); its icon tells whether the connection's start folder can be
 * reached.
 */
@SuppressWarnings("serial")
public class VfsSessionTab extends GroupTab {

	/**
	 * getResource gives null for a missing image, and getIcon then returns null.
	 */
	private static final URL onlineIconUrl = VfsSessionTab.class.getResource("/com/lf/commons/resource/plug_16.png");
	private static final URL offlineIconUrl = VfsSessionTab.class.getResource("/com/lf/commons/resource/plug_delete_16.png");
	/**
	 * These are offered when the tab is not closeable or is locked.
	 */
	private static final String[] FIXED_ACTIONS = { "Help", "Refresh" };

	/** The connection. */
	protected final VFSConnection connection;
	/** Whether the user may close the tab. */
	protected final boolean closeable;
	/** The view of the open session, or null while disconnected. */
	protected volatile FileObjectSelectionImpl session = null;
	/** Whether the start folder could be reached at the last check. */
	protected volatile boolean online = false;
	/** Whether closing the tab is locked. */
	protected boolean locked = false;
	/** The filters handed by the manager. */
	protected final Vector<TabFilter> tabFilters = new Vector<TabFilter>();
	/** The hooks handed by the manager. */
	protected final Vector<SessionHook> sessionHooks = new Vector<SessionHook>();
	/** The factory of the tabs the session opens, or null. */
	protected TabFactory tabFactory = null;
	/** The local file browser, or null. */
	protected FileBrowser fileBrowser = null;
	private Thread statusCheck = null;

	/**
	 * Creates a disconnected session tab.
	 *
	 * @param connection the connection
	 * @param name the title
	 * @param toolTip the tool tip, e.g. the address of the connection
	 * @param closeable whether the user may close the tab
	 */
	@I18nBorders({
		@I18nString(key = "NOT_CONNECTED", text = "Not connected"),
		@I18nString(key = "CONNECT_FAILED", text = "Cannot connect to %name%")
	})
	public VfsSessionTab(VFSConnection connection, String name, String toolTip, boolean closeable) {
		super(name, null, toolTip, new BorderLayout());
		this.connection = connection;
		this.closeable = closeable;
		showDisconnected();
	}

	private void showDisconnected() {
		removeAll();
		add(new JLabel(AppContext.getString(VfsSessionTab.class, "NOT_CONNECTED"), SwingConstants.CENTER), BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/**
	 * Gets the connection.
	 *
	 * @return the connection
	 */
	public VFSConnection getConnection() {
		return connection;
	}

	/**
	 * Tells whether a session is open.
	 *
	 * @return true if connected
	 */
	public boolean isConnected() {
		return session != null;
	}

	/**
	 * Opens the session and shows the start folder; call it off the event thread.
	 *
	 * @param interactive true to ask for a password the connection does not keep
	 * @return true if connected
	 */
	public boolean connect(boolean interactive) {
		// An open session returns at once without asking again.
		if (isConnected())
			return true;
		// Outside a VfsSessionManager, the kept user and password are used without asking.
		SessionSettings settings = (host instanceof VfsSessionManager)
				? ((VfsSessionManager) host).prepareSession(connection, null, interactive)
				: new SessionSettings(connection.getSettings().getProperty("PARAM_USER", ""),
						connection.getSettings().getProperty("PARAM_USER_PWD", ""));
		// Null means the user cancelled the password dialog.
		if (settings == null)
			return false;
		final FileObjectSelectionImpl view = new FileObjectSelectionImpl(connection, settings.getPassword());
		view.setHelpId(helpId);
		// view.connect() blocks the calling thread, which is why this must not run on the event
		// thread.
		if (!view.connect()) {
			showMessage(AppContext.getString(VfsSessionTab.class, "CONNECT_FAILED").replace("%name%", getTitle()));
			return false;
		}
		// The session is set together with the component swap, so isConnected() may still be false
		// for a moment after this returns true.
		SwingUtilities.invokeLater(() -> {
			session = view;
			online = true;
			removeAll();
			add(view, BorderLayout.CENTER);
			revalidate();
			repaint();
			stateChanged();
		});
		return true;
	}

	/**
	 * Closes the session.
	 */
	public void disconnect() {
		session = null;
		online = false;
		showDisconnected();
		stateChanged();
	}

	/**
	 * Checks on a thread of its own whether the start folder of the open session can be reached;
	 * the icon shows the result once the group refreshes its tabs.
	 *
	 * @return the thread, or null when no session is open or the last check still runs
	 */
	public synchronized Thread startStatusCheck() {
		final FileObjectSelectionImpl view = session;
		// Only one check runs at a time. Null tells the caller the check was skipped.
		if (view == null || (statusCheck != null && statusCheck.isAlive()))
			return null;
		// The view is captured so a disconnect during the check cannot null it. A late result may
		// still set online after a disconnect.
		statusCheck = new Thread(() -> online = view.isOnline(), "[commons] VFS Status Check");
		// A daemon thread keeps a hanging check from holding the runtime open.
		statusCheck.setDaemon(true);
		statusCheck.start();
		return statusCheck;
	}

	/**
	 * Tells the manager to show the changed state.
	 */
	private void stateChanged() {
		if (host instanceof VfsSessionManager) {
			((VfsSessionManager) host).refreshTabs();
			((VfsSessionManager) host).updateItemStates();
		}
	}

	private void showMessage(String text) {
		DockHost dock = (host instanceof VfsSessionManager) ? ((VfsSessionManager) host).getDockHost() : null;
		// Without a dock or a status bar, the message goes to the log instead.
		if (dock != null && dock.getStatusBar() != null)
			dock.getStatusBar().showMessage(text, MessageType.ERROR, 10000);
		else
			AppContext.log(java.util.logging.Level.WARNING, text);
	}

	@Override
	public Icon getIcon() {
		// Both conditions are needed because online may be left true by a check that ended after a
		// disconnect.
		URL url = (isConnected() && online) ? onlineIconUrl : offlineIconUrl;
		return (url != null) ? new ImageIcon(url) : null;
	}

	/**
	 * Locks closing the tab.
	 *
	 * @param locked true to lock
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Adds a filter handed by the manager.
	 *
	 * @param filter the filter
	 */
	public void addTabFilter(TabFilter filter) {
		tabFilters.addElement(filter);
	}

	/**
	 * Adds a hook handed by the manager.
	 *
	 * @param hook the hook
	 */
	public void addSessionHook(SessionHook hook) {
		// Hooks are never added twice, but filters may be.
		if (!sessionHooks.contains(hook))
			sessionHooks.addElement(hook);
	}

	/**
	 * Removes a hook.
	 *
	 * @param hook the hook
	 */
	public void removeSessionHook(SessionHook hook) {
		sessionHooks.removeElement(hook);
	}

	/**
	 * Sets the factory of the tabs the session opens.
	 *
	 * @param factory the factory
	 */
	public void setTabFactory(TabFactory factory) {
		this.tabFactory = factory;
	}

	/**
	 * Sets the local file browser.
	 *
	 * @param browser the browser
	 */
	public void setFileBrowser(FileBrowser browser) {
		this.fileBrowser = browser;
	}

	@Override
	public String[] getActionNames() {
		return (closeable && !locked) ? REFRESH_ACTION_NAMES : FIXED_ACTIONS;
	}

	@Override
	public void setActions(MenuItem[] actions) {
		super.setActions(actions);
		// Refresh is enabled only while a session is open.
		enableAction("Refresh", isConnected());
	}

	@Override
	public void performAction(MenuItem action) {
		if (action.getName().equals("Refresh")) {
			if (session != null)
				session.refresh();
		}
		else
			super.performAction(action);
	}

	@Override
	public void fireUnitDisposed() {
		// The session is cleared first, so the tab already reports itself disconnected while the
		// unit is disposed.
		session = null;
		super.fireUnitDisposed();
	}
}
