package com.lf.commons.vfs.session;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dock.DockHost;
import com.lf.commons.dock.factory.TabFactory;
import com.lf.commons.dock.hooks.SessionHook;
import com.lf.commons.dock.tabs.FileBrowser;
import com.lf.commons.dock.tabs.GroupTab;
import com.lf.commons.dock.tabs.TabFilter;
import com.lf.commons.dock.tabs.TabGroup;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.Components;
import com.lf.commons.gui.combo.ComboHelper;
import com.lf.commons.gui.combo.ComboItem;
import com.lf.commons.gui.controls.HyperlinkLabel;
import com.lf.commons.gui.toolbar.ToolBarItem;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.settings.SettingsStore;
import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.statusreport.StringUtil;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.support.OverwriteDialog;
import com.lf.commons.support.SessionSettings;
import com.lf.commons.support.WindowUtils;
import com.lf.commons.support.modes.UnitMode;
import com.lf.commons.unit.UnitRegistry;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The unit to manage and edit VFS connections and
 * to display them. This class extends the abstract
 * tab group {@link com.lf.commons.dock.tabs.TabGroup},
 * so every connection is represented as a tab
 * with content: it is equal to all other units.
 * Additionally it provides a menu and toolbar
 * with entries to edit the connections list and
 * also manages a runnable that checks the connection
 * state of all tabs once per second.
 * The tabs are {@link com.lf.commons.dock.session.VfsSessionTab} instances.
 */
public class VfsSessionManager
extends TabGroup
{
/********
**	MEMBERS
********/

protected JMenuItem					editMenuItem = null;
protected JMenuItem					newSessionMenuItem = null;
protected JMenuItem					connectMenuItem = null;
protected JMenuItem					disconnectMenuItem = null;
protected JMenuItem					releaseMenuItem = null;
protected JMenuItem					monitorMenuItem = null;
protected JToolBar					toolBar = null;
protected ToolBarItem		connectionPanel = null;
protected JComboBox				connectionCombo = null;

protected Runnable					refreshTask = null;
protected Date						lastRefresh = new Date();
protected Hashtable					checkTable = new Hashtable<>(0);
protected VfsSessionActions				actionListener = null;
protected Vector					refreshRunnables = null;
protected SettingsStore		settingsStore = null;

protected UnitRegistry				unitRegistry = null;
protected String					unitName = null;

protected boolean					locked = false;

protected Vector				sessionFilters = null;
protected Vector							sessionHooks = new Vector(0);
protected Vector					changeListeners = new Vector(0);
protected TabFactory				sessionFactory = null;

// --- CONSTRUCTOR ---

/**
********************************************************************
**		The constructor
**/

@I18nBorders({
    @I18nString(
        key = "TITLE_",
        text = "Network Files"), 
    @I18nString(
        key = "TOOLTIP",
        text = "Manages remote server connections"),
    @I18nString(
        key = "MENU_EDIT",
        text = "Edit Connections..."),
    @I18nString(
        key = "MENU_NEW",
        text = "New Session"),
    @I18nString(
        key = "MENU_CONNECT",
        text = "Connect..."),
    @I18nString(
        key = "MENU_DISCONNECT",
        text = "Disconnect"),
    @I18nString(
        key = "MENU_RELEASE",
        text = "Clear Pool"),
    @I18nString(
        key = "MENU_MONITOR",
        text = "Net Monitor..."),
    @I18nString(
        key = "ITEM_NEW_CONNECTION",
        text = "New Session"),
    @I18nString(
        key = "ITEM_EDIT_CONNECTION",
        text = "Connections"),
    @I18nString(
        key = "DIALOG_TEXT",
        text = "<html>One or more network connections will be closed.<br>Really close tabs now?<br>&nbsp;<br></html>"),
    @I18nString(
        key = "DIALOG_BORDER",
        text = "Close network connections?"),
    @I18nString(
        key = "BUTTON_CLOSE",
        text = "Close Now")
})
public VfsSessionManager()

{
	super();
	
	// In a GUI builder at design time only the parent is constructed. Every field set below stays
	// at its declared default, so refreshTask, actionListener and sessionFilters remain null.
	if (Beans.isDesignTime())
		return;
	
	unitInfo.title = AppContext.getString(VfsSessionManager.class, "TITLE_");
	unitInfo.toolTip = AppContext.getString(VfsSessionManager.class, "TOOLTIP");
	unitInfo.iconUrl = VfsSessionManager.class.getResource("/com/lf/commons/resource/client_network_16.png");
	unitInfo.preferredWidth = 100;
	unitInfo.preferredHeight = 100;
	unitInfo.placement = 1;
	unitInfo.closeable = true;
	unitInfo.unitId = VfsSessionManager.class.getSimpleName();
	
	sessionFilters = new Vector(0);
	actionListener = new VfsSessionActions(this);
	
	// Detaching is switched off for this group before the unit handler is attached.
	detachable = false;
	
	// Add a runnable to refresh the icons
	refreshTask = () -> {
		// The table of status-check threads by tab lives as long as the manager, so the
		// alive-thread check below covers the checks started by earlier passes.
		Date		now = new Date();
		Thread		thread;
		
		// Tab status checks and the tab refresh run at most once per second: the status bar may
		// invoke this task far more often, and calls within 1000 ms of the previous refresh do
		// nothing. lastRefresh is only advanced after a full pass, so a pass that starts late
		// still leaves at least a second before the next one.
		if ((now.getTime() - lastRefresh.getTime()) >= 1000)		// Once per second
		{
			for (Enumeration e = tabs.keys(); e.hasMoreElements();)
			{
				String	key = (String)e.nextElement();
				GroupTab	tab = (GroupTab)tabs.get(key);
				
				// A tab whose status-check thread is still alive and not interrupted is skipped,
				// so it never gets a second concurrent check.
				if (((thread = (Thread)checkTable.get(tab)) != null) && 
					(thread.isAlive()) && (!thread.isInterrupted()))
					continue;
				
				// A tab that returns no thread is dropped from the table, so the next check for it
				// starts without being blocked by a stale entry.
				if ((thread = ((VfsSessionTab)tab).startStatusCheck()) != null)
					checkTable.put(tab, thread);
				else
					checkTable.remove(tab);
			}
			
			// Icons are refreshed after all checks have been started, not after they finish. The
			// icons may therefore still show the previous state until a later pass.
			refreshTabs();
			lastRefresh = now;
		}
	};
	
	// The handler receives this instance after all fields it might read have been set.
	super.setUnitHandler(new VfsUnitHandler(this));
	
	// Some help id's
	helpId = AppContext.getHelpId("COMMONS_HELP_ID_VFS_WINDOW");
}

@Override
protected void finalize()

throws Throwable

{
	super.finalize();
	
	if (refreshRunnables != null)
		refreshRunnables.removeAllElements();
	if (sessionFilters != null)
		sessionFilters.removeAllElements();
	if (sessionHooks != null)
		sessionHooks.removeAllElements();
	if (changeListeners != null)
		changeListeners.removeAllElements();
}

// --- OPERATIONS ---

/**
********************************************************************
**		Desktop operations: calls the parent class to retrieve
**		properties, refreshes the connection list and restores the
**		selected connection. In session mode the stored tabs are
**		reopened and connected in a separate thread.
**/

@Override
public void configureUnit(String unitName, Settings section)
{
	super.configureUnit(unitName, section);
	
	// Refresh the list and try to select
	refreshConnectionList();
	
	// Keys are namespaced by the unit name, for example "vfs:connections.selection" for a unit
	// named "vfs". storeUnit writes these same keys.
	String	section_prefix = unitName + ":connections";
	String	val = (String)section.get(section_prefix + ".selection", String.class, null);	// The selected entry
	
	if (val != null)
		selectConnectionById(val);
	
	// Tabs are only restored in session mode. In every other mode the stored ":active" entries are
	// ignored.
	int	mode = ((Integer)AppContext.getSetting("VFSUnitMode", Integer.valueOf(UnitMode.MODE_DEFAULT))).intValue();
	
	if (mode == UnitMode.MODE_SESSIONS)
	{
		// Restore the stored tabs
		new Thread(() -> {
			String	activePrefix = unitName + ":active";
			// Stored entries are numbered from 1, for example "vfs:active.1." up to
			// "vfs:active.<count>.". Note the trailing dot, which storeUnit also writes.
			int count = section.getInt(activePrefix + ".count", 0);
			
			for (int i=0 ; i<count ; i++)
			{
				String	conName = (String)section.get(activePrefix + '.' + (i + 1) + '.', String.class, null);
				
				// Missing entries and IDs that no longer match a known connection are skipped
				// silently. The remaining tabs keep their stored order.
				if (conName == null)
					continue;
				
				// Find this connection
				VFSConnection	con = VFSUtils.findVFSConnection(VFSLibSettings.getManagerNetwork(), conName);
				
				if (con == null)
					continue;
				
				// Add a new tab
				String			name = con.getName(AppContext.getString(VfsSessionActions.class, "UNKNOWN_CONNECTION"));
				String			toolTip = con.getDisplayURI();
				VfsSessionTab tab = new VfsSessionTab(con, name, toolTip, true);
				
				if (sessionFactory != null)
					tab.setTabFactory(sessionFactory);
				
				FileBrowser	browser = (FileBrowser)getDockHost().findWindow(FileBrowser.class);
				
				if (browser != null)
					tab.setFileBrowser(browser);
				
				// addTab must run on the event dispatch thread. Connecting then moves to another
				// thread so that a slow server cannot freeze the UI. Connect failures are
				// swallowed, which leaves that tab disconnected.
				SwingUtilities.invokeLater(() -> {
					addTab(tab);
					
					new Thread(() -> {
						try
						{
							tab.connect(true);
						}
						catch (Exception e)
						{
						}
					}, "[commons] VFS Session Configurator").start();
				});
			}
			
			String	selectedConName = (String)section.get(activePrefix + ".selection", String.class, null);
			
			// The selection is also posted with invokeLater, so it is queued after every addTab
			// posted above. The connect threads may still be running when it executes.
			if (selectedConName != null)
				SwingUtilities.invokeLater(() -> {
					selectTab(selectedConName);
				});
		}, "[commons] VFS Session Configurator").start();
	}
}

/**
********************************************************************
**		Stores the configuration: number of tabs, names and selection
**/

@Override
public void storeUnit(String unitName, Settings section)
{
	super.storeUnit(unitName, section);
	
	VFSConnection	con = getSelectedConnection();
	String			section_prefix = unitName + ":connections";
	
	// When nothing is selected an empty string is stored rather than no value. configureUnit then
	// tries to select an ID equal to "".
	section.set(section_prefix + ".selection", (con != null) ? con.getID("") : "");
	
	// Fetch current tabs
	int	tabCount = tabbedPane.getTabCount();
	
	section_prefix = unitName + ":active";
	// Tabs are saved in pane order, 1-based, to match the keys read by configureUnit. Every
	// component in the pane is assumed to be a VfsSessionTab.
	section.set(section_prefix + ".count", tabCount);
	section.set(section_prefix + ".selection", getSelectedTabKey());
	
	// Write all connections
	for (int i=0 ; i<tabCount ; i++)
	{
		con = ((VfsSessionTab)tabbedPane.getComponentAt(i)).getConnection();
		section.set(section_prefix + '.' + (i + 1) + '.', con.getID(""));
	}
}

/**
********************************************************************
**		Called by the parent application while the session manager component
**		is added to the unit registry.
**
**	@param registry		The new unit registry.
**	@param name			The name of this instance within this registry.
**/

@Override
public void unitRegistered(UnitRegistry registry, String name)
{
	unitRegistry = registry;
	unitName = name;
}

/**
********************************************************************
**		Called by the parent application while the session manager component
**		is removed from the unit registry.
**
**	@param registry		The same unit registry.
**	@param name			The name of this instance within this registry.
**/

@Override
public void unitUnregistered(UnitRegistry registry, String name)
{
	unitRegistry = null;
	unitName = null;
}

/**
********************************************************************
**		Adds the tab, passes the lock state, filters and hooks to it
**		and stores it in the unit registry.
**
**	@param tab		The session tab to add. Must be a <b>VfsSessionTab</b>.
**	@return		The tab key.
**/

@Override
public String addTab(GroupTab tab)

{
	// Every other method casts tabs to VfsSessionTab, so any other type is rejected before the
	// parent stores it.
	if (!(tab instanceof VfsSessionTab))
		throw new IllegalArgumentException("Tabs must be of the type VFSSessionTab here!");

	String			key = super.addTab(tab);
	VfsSessionTab session = (VfsSessionTab)tab;
	Enumeration		e;
	
	// A new tab inherits the current lock state, filters and hooks, so tabs added later behave the
	// same as tabs that existed when those were set.
	session.setLocked(locked);
	
	for (e = sessionFilters.elements() ; e.hasMoreElements() ;)
		session.addTabFilter((TabFilter)e.nextElement());
	
	for (e = sessionHooks.elements() ; e.hasMoreElements() ;)
		session.addSessionHook((SessionHook)e.nextElement());

	// Add it to the registry
	VFSConnection vCon = session.getConnection();
	
	// The registry name is the unit name, a dot and the connection ID. Before unitRegistered has
	// been called, tabs are not registered at all.
	if (unitRegistry != null)
		unitRegistry.register(unitName + '.' + vCon.getID(""), session);
	
	return key;
}

/**
********************************************************************
**		Removes the tab with the given key, drops it from the
**		unit registry and fires a change event.
**
**	@param key		The tab key.
**	@return		The tab.
**/

@Override
public GroupTab removeTab(String key)

{
	GroupTab	groupTab = super.removeTab(key);
	VfsSessionTab session = (VfsSessionTab)groupTab;

	// The parent returns null for an unknown key. In that case no listener is notified.
	if (session != null)
	{
		// Remove it from the registry
		if ((unitRegistry != null) && (unitRegistry.contains(session)))
			unitRegistry.unregister(session);
		
		// Exceptions thrown by listeners are swallowed, so a failing listener never stops the
		// removal. Any listeners after it in the list are not called, however.
		try
		{
			// Fire a change event
			ChangeEvent	e = new ChangeEvent(this);
	
			for (Enumeration ee = changeListeners.elements(); ee.hasMoreElements();)
			{
				ChangeListener	listener = (ChangeListener)ee.nextElement();
	
				listener.stateChanged(e);
			}
		}
		catch (Exception e) {}
	}
	
	return groupTab;
}

/**
********************************************************************
**		Detaches the given tab, drops it from the unit registry and
**		fires a change event.
**
**	@param groupTab		The tab.
**	@return			The tab returned by the parent class.
**/

@Override
public GroupTab detachTab(GroupTab groupTab)

{
	// The type check is made before the parent detaches the tab, so a wrong type leaves the group
	// unchanged.
	if (!(groupTab instanceof VfsSessionTab))
		throw new IllegalArgumentException("Tabs must be of the type VFSSessionTab here!");
	
	GroupTab	result = super.detachTab(groupTab);
	VfsSessionTab session = (VfsSessionTab)groupTab;
	
	// Remove it from the registry
	if ((unitRegistry != null) && (unitRegistry.contains(session)))
		unitRegistry.unregister(session);
	
	try
	{
		// Fire a change event
		ChangeEvent	e = new ChangeEvent(this);
	
		for (Enumeration ee = changeListeners.elements(); ee.hasMoreElements();)
		{
			ChangeListener	listener = (ChangeListener)ee.nextElement();
		
			listener.stateChanged(e);
		}
	}
	catch (Exception e) {}
	
	return result;
}

/**
********************************************************************
**		Called when the unit is added to a dock host. Fires a
**		change event.
**
**	@param target		The dock host.
**	@param index			The index.
**/

@Override
public void dockAdded(DockHost target, int index)

{
	super.dockAdded(target, index);
	
	// Fire a change event
	ChangeEvent	e = new ChangeEvent(this);
	
	// Unlike removeTab, this loop does not catch listener exceptions. A throwing listener
	// propagates to the dock host.
	for (Enumeration ee = changeListeners.elements(); ee.hasMoreElements();)
	{
		ChangeListener	listener = (ChangeListener)ee.nextElement();
		
		listener.stateChanged(e);
	}
}

/**
********************************************************************
**		Called when the unit is removed from a dock host. Fires a
**		change event.
**
**	@param source	The dock host.
**	@param index		The index.
**/

@Override
public void dockRemoved(DockHost source, int index)

{
	super.dockRemoved(source, index);
	
	// Fire a change event
	ChangeEvent	e = new ChangeEvent(this);
	
	for (Enumeration ee = changeListeners.elements(); ee.hasMoreElements();)
	{
		ChangeListener	listener = (ChangeListener)ee.nextElement();
		
		listener.stateChanged(e);
	}
}

/**
********************************************************************
**		Does nothing here.
**
**	@param level		The level.
**/

@Override
public void unitRemoving(int level)

{
}

/**
********************************************************************
**		Installs the refresh task and all added runnables at the
**		status bar of the dock host.
**
**	@param level		The level.
**/

@Override
public void unitInstalled(int level)

{
	// The parent is installed first, so getDockHost can return the host here.
	super.unitInstalled(level);
	
	// Retrieve the dock host and install a runnable
	DockHost	dock = getDockHost();
	
	if (dock != null)
	{
		StatusBar	statusBar = dock.getStatusBar();
		
		// The dock host's status bar is expected to be non-null here. Runnables added after
		// installation are only picked up on the next install.
		statusBar.addRunnable(refreshTask);
		
		if (refreshRunnables != null)
			for (Enumeration e = refreshRunnables.elements(); e.hasMoreElements();)
				statusBar.addRunnable((Runnable)e.nextElement());
	}
}

/**
********************************************************************
**		Removes the refresh task and all added runnables from the
**		status bar of the dock host.
**
**	@param levelIndex		The level.
**/

@Override
public void unitUninstalled(int levelIndex)

{
	super.unitUninstalled(levelIndex);
	
	// Retrieve the dock host and remove a runnable
	DockHost	dock = getDockHost();
	
	if (dock != null)
	{
		// Runnables that were removed with removeRunnable after installation stay on the status
		// bar, because only the current list is walked here.
		dock.getStatusBar().removeRunnable(refreshTask);
		
		if (refreshRunnables != null)
			for (Enumeration e = refreshRunnables.elements(); e.hasMoreElements();)
				dock.getStatusBar().removeRunnable((Runnable)e.nextElement());
	}
}

/**
********************************************************************
**		Called when the selection within the tab group changes.
**		Fires a change event.
**/

@Override
public void selectionChanged(int selectionEvent)

{
	super.selectionChanged(selectionEvent);
	
	// Fire a change event
	ChangeEvent	e = new ChangeEvent(this);
	
	for (Enumeration ee = changeListeners.elements(); ee.hasMoreElements();)
	{
		ChangeListener	listener = (ChangeListener)ee.nextElement();
		
		listener.stateChanged(e);
	}
}

/**
********************************************************************
**		Forwards the event to the change listeners.
**
**	@param event			The event that happened.
**/

@Override
public void tabEvent(int event)

{
	super.tabEvent(event);
	
	// Fire a change event
	ChangeEvent	e = new ChangeEvent(this);
	
	for (Enumeration ee = changeListeners.elements(); ee.hasMoreElements();)
	{
		ChangeListener	listener = (ChangeListener)ee.nextElement();
		
		listener.stateChanged(e);
	}
}

/**
********************************************************************
**		Retrieve the connection from the currently selected tab.
**
**	@return		The connection or null.
**/

public VFSConnection getCurrentConnection()

{
	VfsSessionTab session = (VfsSessionTab)getSelectedTab();
	
	if (session != null)
		return session.getConnection();
	
	return null;
}

/**
********************************************************************
**		Adds a runnable that will be installed at the status bar
**		together with the refresh task.
**
**	@param r		The runnable to add.
**/

public void addRunnable(Runnable r)

{
	// The list is created lazily, so install and uninstall must tolerate null.
	if (refreshRunnables == null)
		refreshRunnables = new Vector(0);
	
	refreshRunnables.addElement(r);
}

/**
********************************************************************
**		Removes a runnable that has been added before.
**
**	@param r		The runnable to remove.
**/

public void removeRunnable(Runnable r)

{
	if (refreshRunnables != null)
		refreshRunnables.remove(r);
}

/**
********************************************************************
**		Adds the menu items for this unit to the menu. The monitor
**		item is created but not added.
**/

public void addMenuItems(JMenu menu)

{
	// Every item starts disabled. updateItemStates enables items once the unit has an owner and is
	// visible.
	editMenuItem = new JMenuItem(AppContext.getString(VfsSessionManager.class, "MENU_EDIT"));
	editMenuItem.setActionCommand("actionEditConnections");
	editMenuItem.addActionListener(actionListener);
	editMenuItem.setSelectedIcon(null);
	editMenuItem.setIcon(null);
	editMenuItem.setEnabled(false);
	menu.add(editMenuItem);

	newSessionMenuItem = new JMenuItem(AppContext.getString(VfsSessionManager.class, "MENU_NEW"));
	newSessionMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/console_network_16.png")));
	newSessionMenuItem.setActionCommand("actionNewSession");
	newSessionMenuItem.addActionListener(actionListener);
	newSessionMenuItem.setEnabled(false);
	menu.add(newSessionMenuItem);

	menu.addSeparator();

	connectMenuItem = new JMenuItem(AppContext.getString(VfsSessionManager.class, "MENU_CONNECT"));
	connectMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_16.png")));
	connectMenuItem.setActionCommand("actionConnect");
	connectMenuItem.addActionListener(actionListener);
	connectMenuItem.setEnabled(false);
	menu.add(connectMenuItem);

	disconnectMenuItem = new JMenuItem(AppContext.getString(VfsSessionManager.class, "MENU_DISCONNECT"));
	disconnectMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_delete_16.png")));
	disconnectMenuItem.setActionCommand("actionDisconnect");
	disconnectMenuItem.addActionListener(actionListener);
	disconnectMenuItem.setEnabled(false);
	menu.add(disconnectMenuItem);

	menu.addSeparator();

	releaseMenuItem = new JMenuItem(AppContext.getString(VfsSessionManager.class, "MENU_RELEASE"));
	releaseMenuItem.setActionCommand("actionRelease");
	releaseMenuItem.addActionListener(actionListener);
	releaseMenuItem.setEnabled(false);
	menu.add(releaseMenuItem);

	// The monitor item is configured with its accelerator but is never added to the menu. Its
	// accelerator therefore only takes effect if a caller adds the item somewhere.
	monitorMenuItem = new JMenuItem(AppContext.getString(VfsSessionManager.class, "MENU_MONITOR"));
	monitorMenuItem.setActionCommand("actionMonitor");
	monitorMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
	monitorMenuItem.addActionListener(actionListener);
	monitorMenuItem.setEnabled(false);
}

/**
********************************************************************
**		Gets the menu item that is used to edit the connections.
**
*	@return		The menu item.
**/

public JMenuItem getEditMenuItem()

{
	return editMenuItem;
}

/**
********************************************************************
**		Gets the menu item that is used to open a new session.
**
*	@return		The menu item.
**/

public JMenuItem getNewSessionMenuItem()

{
	return newSessionMenuItem;
}

/**
********************************************************************
**		Gets the menu item that is used to connect.
**
*	@return		The menu item.
**/

public JMenuItem getConnectMenuItem()

{
	return connectMenuItem;
}

/**
********************************************************************
**		Gets the menu item that is used to disconnect.
**
*	@return		The menu item.
**/

public JMenuItem getDisconnectMenuItem()

{
	return disconnectMenuItem;
}

/**
********************************************************************
**		Creates the toolbar items: the connection dropdown and buttons
**		built from the menu items.
**
**	@param toolBar			The toolbar.
**	@param iconSize			The size of the icons to be added.
**	@param showCaptions		If true then paint captions.
**	@param addConnect		If true then add the connect entry.
**	@param addDisconnect		If true then add the disconnect entry.
*	@return					The created toolbar items.
**/

public ToolBarItem[] createToolBarItems(JToolBar toolBar, int iconSize, boolean showCaptions, boolean addConnect, boolean addDisconnect)

{
	// Menu items must already exist, because the combo and buttons copy their text and action
	// commands. Call addMenuItems before this method, or editMenuItem is null.
	if (toolBar == null)
		throw new NullPointerException();
	
	this.toolBar = toolBar;
	
	ToolBarItem[] retValue = new ToolBarItem[0];
	
	// Our dropdown
	connectionPanel = new ToolBarItem();
	connectionCombo = new JComboBox<>();
	connectionCombo.setToolTipText(editMenuItem.getText());
	connectionCombo.setMinimumSize(new Dimension(69, 25));
	connectionCombo.setEnabled(false);
	connectionPanel.setComponent(connectionCombo);
	
	// The text component behind the dropdown
	HyperlinkLabel	label = connectionPanel.getLabel();
	
	label.setHorizontalAlignment(HyperlinkLabel.LEFT);
	label.setUnderline(false);	// Do not render an underline
	
	// Dummy target URI
	try
	{
		// A target is set only so the label acts as a clickable link that fires the edit action.
		// Any failure to build the URI is ignored.
		label.setUri(new VFSURI("dummy://test"));
	}
	catch (Exception e)
	{
	}
	
	label.setActionCommand(editMenuItem.getActionCommand());
	label.addActionListener(actionListener);
	connectionPanel.setCaption(AppContext.getString(getClass(), "ITEM_EDIT_CONNECTION"));
	connectionPanel.setShowCaption(showCaptions);
	
	// Fetch the current connections
	refreshConnectionList();

	// The listener is added after the list is filled, so the initial fill does not trigger a state
	// update.
	connectionCombo.addItemListener((ItemEvent e) -> {
		updateItemStates();
	});
	
	retValue =  (ToolBarItem[])HashUtil.append(retValue, connectionPanel);
	
	// Add the buttons
	ToolBarItem	item;
	
	item = createToolBarButton(newSessionMenuItem, iconSize, showCaptions, AppContext.getString(getClass(), "ITEM_NEW_CONNECTION"));

	// Try to vertically center the text component
	Dimension	size = item.getPanel().getPreferredSize();
	JPanel	panel = connectionPanel.getPanel();
	TableLayout	layout = (TableLayout)panel.getLayout();
	// The padding is split evenly above and below the combo. For example, a button 31 px high and
	// a panel 25 px high gives 3 px on each side. A taller panel gives negative padding.
	double	diff = (size.height - panel.getPreferredSize().height) / 2.0;
	
	layout.setRow(new double[] {diff, TableLayout.PREFERRED, diff});
	
	retValue = (ToolBarItem[])HashUtil.append(retValue, item);
	
	if (addConnect)
	{
		item = createToolBarButton(connectMenuItem, iconSize, showCaptions, null);
		retValue = (ToolBarItem[])HashUtil.append(retValue, item);
	}
	
	if (addDisconnect)
	{
		item = createToolBarButton(disconnectMenuItem, iconSize, showCaptions, null);
		retValue = (ToolBarItem[])HashUtil.append(retValue, item);
	}
	
	return retValue;
}

/**
********************************************************************
**		Creates a toolbar button from a menu item.
**
**	@param item				The menu item to clone for the toolbar.
**	@param iconSize			The size of the icons to be added.
**	@param showCaptions		If true then paint captions.
**	@param customBuffer		A custom string for the caption.
*	@return					The created toolbar item.
**/

protected ToolBarItem createToolBarButton(JMenuItem item, int iconSize, boolean showCaptions, String customBuffer)

{
	ToolBarItem	retValue = new ToolBarItem();
	JButton	button = new JButton();
	Insets	insets = new Insets(1, 3, 1, 3);
	
	button.setMargin(insets);
	
	// Create the icon
	ImageIcon	icon = Components.scaleIcon((ImageIcon)item.getIcon(), iconSize);
	
	button.setIcon((icon != null) ? icon : item.getIcon());
	button.setToolTipText(item.getText());
	button.setActionCommand(item.getActionCommand());
	button.addActionListener(actionListener);
	button.setEnabled(false);
	
	retValue.setComponent(button);
	
	// Set the text
	String	buffer;
	
	// The caption is derived from the tooltip, which is the menu text, unless a custom caption is
	// given.
	buffer = StringUtil.toCaption(button.getToolTipText());
	retValue.setCaption((customBuffer != null) ? customBuffer : buffer);
	retValue.setShowCaption(showCaptions);
	
	HyperlinkLabel	label = retValue.getLabel();
	
	label.setUnderline(false);	// Do not draw underlines
	
	// Dummy target URI
	try
	{
		label.setUri(new VFSURI("dummy://test"));
	}
	catch (Exception e)
	{
	}

	label.setActionCommand(item.getActionCommand());
	label.addActionListener(actionListener);
	label.setEnabled(false);
	
	return retValue;
}

/**
********************************************************************
**		Updates the states of all associated menu/toolbar items
**		depending on the current selection in the local dropdown.
**/

public void updateItemStates()

{
	// Without menu items nothing can be updated. This also guards connectionCombo, which is
	// created later by createToolBarItems.
	if (editMenuItem == null)	// Menu was not installed
		return;

	boolean			targetValid = false;
	ComboItem	item;
	VFSConnection	con;
	
	item = (ComboItem)connectionCombo.getSelectedItem();
	if (item != null)
	{
		con = (VFSConnection)item.getValue();
		// A new session needs a connection that passes validation against the full list and is
		// available. Connect and disconnect follow the selected tab.
		targetValid = ((con.isValid(VFSLibSettings.getManagerNetwork().getConnections()) == null) &&
					   (con.isAvailable()));
	}
	
	// We map menu items to toolbar actions and check if the latter should be enabled or not
	boolean	enabled = (unitInfo.owner != null) && (isUnitVisible());
	
	connectionCombo.setEnabled(enabled);
	editMenuItem.setEnabled(enabled);
	newSessionMenuItem.setEnabled(enabled && targetValid);
	VfsSessionTab	tab = (VfsSessionTab)getSelectedTab();
	connectMenuItem.setEnabled(enabled && (tab != null) && !tab.isConnected());
	disconnectMenuItem.setEnabled(enabled && (tab != null) && tab.isConnected());
	releaseMenuItem.setEnabled(enabled);
	
	if (toolBar != null)
	{
		// This lookup has no null check, so the toolbar must contain the new-session button, which
		// createToolBarItems always adds.
		Components.findButton(toolBar, newSessionMenuItem.getActionCommand()).setEnabled(newSessionMenuItem.isEnabled());
		
		AbstractButton	button;
		
		if ((button = Components.findButton(toolBar, connectMenuItem.getActionCommand())) != null)
			button.setEnabled(connectMenuItem.isEnabled());
		if ((button = Components.findButton(toolBar, disconnectMenuItem.getActionCommand())) != null)
			button.setEnabled(disconnectMenuItem.isEnabled());
	}
}

/**
********************************************************************
**		Gets the connection dropdown box.
**
*	@return		The combo.
**/

public JComboBox getConnectionCombo()

{
	return connectionCombo;
}

/**
********************************************************************
**		Gets the connection selected in the dropdown.
**
*	@return		The connection or null.
**/

public VFSConnection getSelectedConnection()

{
	ComboItem	item = (ComboItem)connectionCombo.getSelectedItem();
	
	if (item != null)
		return (VFSConnection)item.getValue();

	return null;
}

/**
********************************************************************
**		Tries to select the given connection.
**
**	@param connection		The connection to select.
**/

public void selectConnection(VFSConnection connection)

{
	int		itemCount = connectionCombo.getItemCount();
	ComboItem	item;
	
	for (int i=0 ; i<itemCount ; i++)
	{
		item = (ComboItem)connectionCombo.getItemAt(i);
		
		// Matching is by identity, not by ID. A connection object that is equal but distinct will
		// not be selected.
		if (item.getValue() == connection)
		{
			connectionCombo.setSelectedIndex(i);
			return;
		}
	}
}

/**
********************************************************************
**		Tries to select the given connection. If the call comes from a 
**		separate thread this method will schedule an AWT event.
**
**	@param connectionId		The ID of the connection to select.
**/

public void selectConnectionById(String connectionId)

{
	// Combo changes must happen on the event dispatch thread. A call from any other thread
	// re-posts itself and returns at once.
	if (!SwingUtilities.isEventDispatchThread())
	{
		SwingUtilities.invokeLater(() -> {
			selectConnectionById(connectionId);
		});
		
		return;
	}
	
	int		itemCount = connectionCombo.getItemCount();
	ComboItem	item;
	VFSConnection	con;
	
	for (int i=0 ; i<itemCount ; i++)
	{
		item = (ComboItem)connectionCombo.getItemAt(i);
		con = (VFSConnection)item.getValue();
		
		// The first entry with an equal ID wins. If no entry matches, the selection stays as it
		// is.
		if (con.getID("").equals(connectionId))
		{
			connectionCombo.setSelectedIndex(i);
			return;
		}
	}
}

/**
********************************************************************
**		Sets the settings store.
**
**	@param store		The new settings store.
**/

public void setSettingsStore(SettingsStore store)

{
	settingsStore = store;
}

/**
********************************************************************
**		Retrieves the connections of all connected tabs.
**
**	@return		The connections that where found.
**/

public VFSConnection[] getOpenConnections()

{
	return getConnectionsById(null);
}

/**
********************************************************************
**		Same as <b>getOpenConnections</b> but this method skips connections
**		whose ID is not equal to the given one.
**
**	@param id		The ID or null for all.
**	@return		The connections that where found.
**/

public VFSConnection[] getConnectionsById(String id)

{
	VFSConnection[]	cons = new VFSConnection[0];
	
	for (Enumeration e = tabs.keys(); e.hasMoreElements();)
	{
		String key = (String)e.nextElement();
		VfsSessionTab session = (VfsSessionTab)tabs.get(key);
		
		// Disconnected tabs are never returned, even if their ID matches.
		if (!session.isConnected())
			continue;
		
		VFSConnection	con = (VFSConnection)session.getConnection();
			
		if ((id != null) && (!id.equals(con.getID(""))))
			continue;
		
		cons = (VFSConnection[])HashUtil.append(cons, con);
	}
	
	return cons;
}

/**
********************************************************************
**		Retrieves the tab that contains a connection with the same ID.
**
**	@param connection		The connection to look for.
**	@return			The tab or null.
**/

public VfsSessionTab getTabByConnection(VFSConnection connection)

{
	for (Enumeration e = tabs.keys(); e.hasMoreElements();)
	{
		String key = (String)e.nextElement();
		VfsSessionTab session = (VfsSessionTab)tabs.get(key);
		VFSConnection	con = session.getConnection();
		
		// The first tab with an equal ID is returned. Tabs are iterated in table-key order, not in
		// the order they appear in the pane.
		if (con.getID("").equals(connection.getID("")))
			return session;
	}
	
	return null;
}

/**
********************************************************************
**		Delegates to the action listener to prepare a session for
**		the given connection.
**
**	@param connection 	The connection.
**	@param settings	The session settings.
**	@param allowEdit	Passed on to the action listener.
**	@return			The result of the action listener.
**/

public SessionSettings prepareSession(VFSConnection connection, SessionSettings settings, boolean allowEdit)

{
	return actionListener.prepareSession(connection, settings, allowEdit);
}

/**
********************************************************************
**		Locks all tabs.
**
**	@param locked		True to lock them.
**/

public void setLocked(boolean locked)

{
	// The stored flag is applied to tabs added later via addTab, as well as to all current tabs.
	this.locked = locked;
	
	for (Enumeration e = tabs.keys(); e.hasMoreElements();)
	{
		VfsSessionTab session = ((VfsSessionTab)tabs.get((String)e.nextElement()));
		
		session.setLocked(locked);
	}
}

/**
********************************************************************
**		Returns the lock state for all tabs.
**
**	@return		True if locked.
**/

public boolean isLocked()

{
	return locked;
}

/**
********************************************************************
**		Adds a filter that will be passed to any new tab.
**
**	@param filter		The filter to add.
**/

@Override
public void addTabFilter(TabFilter filter)

{
	// Duplicates are ignored. A filter reaches only tabs added after this call, not tabs that
	// already exist.
	if (sessionFilters.contains(filter) == false)
		sessionFilters.addElement(filter);
}

/**
********************************************************************
**		Removes a filter from this manager.
**
**	@param filter		The filter to remove.
**/

@Override
public void removeTabFilter(TabFilter filter)

{
	sessionFilters.remove(filter);
}

/**
********************************************************************
**		Adds a session hook to this unit and to all open tabs.
**
**	@param hook		The hook to add.
**/

public void addSessionHook(SessionHook hook)

{
	// Duplicates in the list are ignored, but every open tab still receives the hook on each call.
	if (sessionHooks.contains(hook) == false)
		sessionHooks.addElement(hook);
	
	// Add the hook to all open tabs
	VfsSessionTab	tab;
	
	for (int i=0,max=tabbedPane.getTabCount() ; i<max ; i++)
	{
		tab = (VfsSessionTab)tabbedPane.getComponentAt(i);
		tab.addSessionHook(hook);
	}
}

/**
********************************************************************
**		Removes a session hook from this unit and from all open tabs.
**
**	@param hook		The hook to remove.
**/

public void removeSessionHook(SessionHook hook)

{
	sessionHooks.removeElement(hook);
	
	// Remove the hook from all open tabs
	VfsSessionTab	tab;
	
	for (int i=0,max=tabbedPane.getTabCount() ; i<max ; i++)
	{
		tab = (VfsSessionTab)tabbedPane.getComponentAt(i);
		tab.removeSessionHook(hook);
	}
}

/**
********************************************************************
**		Gets the list of all session hooks currently associated
**		with this unit.
**
*	@return		The hook list.
**/

public Vector getSessionHooks()

{
	// The live list is returned. Changes made through it bypass the open tabs.
	return sessionHooks;
}

/**
********************************************************************
**		Adds a change listener to this component.
**
**	@param listener		The listener to add.
**/

public void addChangeListener(ChangeListener listener)

{
	// The same listener can be added more than once and is then notified once per entry.
	changeListeners.addElement(listener);
}

/**
********************************************************************
**		Removes a change listener from this manager.
**
**	@param listener		The listener to remove.
**/

public void removeChangeListener(ChangeListener listener)

{
	changeListeners.removeElement(listener);
}

/**
********************************************************************
**		Refresh the local dropdown list.
**/

public void refreshConnectionList()

{
	VFSFileSystemManager	netManager = VFSLibSettings.getManagerNetwork();
	
	// This refills from the network manager's current list. It runs once per configure call and
	// once per toolbar creation.
	ComboHelper.fill(connectionCombo, netManager.getConnections());
}

/**
********************************************************************
**		Gets the listener we added to all menu items.
**
*	@return		The listener.
**/

public VfsSessionActions getActionListener()

{
	return actionListener;
}

/**
********************************************************************
**		Sets the factory that is passed to restored tabs.
**
**	@param factory		The factory;
**/

public void setTabFactory(TabFactory factory)

{
	this.sessionFactory = factory;
}

/**
********************************************************************
**		Gets the current tab factory.
**
**	@return		The factory if set;
**/

public TabFactory getTabFactory()

{
	return sessionFactory;
}

/**
********************************************************************
**		Closes the tab if the user agrees.
**/

@Override
public void closeTab()

{
	if (confirmClose())
		super.closeTab();
}

/**
********************************************************************
**		Closes the visible tabs if the user agrees.
**/

@Override
public void closeVisibleTabs()

{
	if (confirmClose())
		super.closeVisibleTabs();
}

/**
********************************************************************
**		Closes all tabs if the user agrees.
**/

@Override
public void closeAllTabs()

{
	if (confirmClose())
		super.closeAllTabs();
}

/**
********************************************************************
**		Opens the choice dialog to ask the user whether the tabs
**		should be closed, unless it has been disabled.
**
**	@return		True to continue.
**/

private boolean confirmClose()

{
	try
	{
		// The confirmation can be switched off through a setting. If the setting cannot be read as
		// a Boolean, the dialog is shown.
		if ((Boolean)AppContext.getSetting("ShowDialogVFSTabClose", true) == false)
			return true;
	}
	catch (Exception e)
	{
	}
	
	// Show the choice dialog
	OverwriteDialog			dialog = OverwriteDialog.create(WindowUtils.getWindow(this));
	int						answer;

	dialog.setHelpId(AppContext.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_CLOSE_VFSTAB"));
	JButton	closeButton = dialog.getButton(BaseDialog.BUTTON_YES);
	closeButton.setName("BUTTON_CLOSE");
	closeButton.setText(AppContext.getString(getClass(), "BUTTON_CLOSE"));
	dialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
	dialog.setMessage(AppContext.getString(getClass(), "DIALOG_TEXT"));
	dialog.setBorderTitle(AppContext.getString(getClass(), "DIALOG_BORDER"));
	dialog.setDontShowAgain(false);
	// The default button is 1 while only answer 0 counts as consent, so the default choice does
	// not close the tabs.
	dialog.setDefaultButton(1);
	dialog.setSize(450, 220);
	String key = "Commons_ChoiceDialogCloseVFSTab";
	AppContext.registerDialog(key, dialog);
	
	answer = dialog.showDialog();
	// The setting is inverted, so that ticking "don't show again" turns off future prompts.
	AppContext.putSetting("ShowDialogVFSTabClose", !dialog.isDontShowAgain());
	AppContext.unregisterDialog(key);
	
	return (answer == 0);
}
}
