package com.lf.commons.dock.tabs;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.DockHost;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.toolbar.ToolButton;
import com.lf.commons.unit.view.UnitPanel;
import com.lf.commons.window.DockFinder;
import com.lf.commons.window.host.HostedUnit;
import com.lf.commons.window.host.UnitHost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

/**
 * A unit that shows other units as tabs, such as the sessions of a file browser or the results
 * of checks. While it is the active unit of its dock, the selected tab carries out the commands
 * it names; the group itself carries out Hide Window and Help.
 */
@SuppressWarnings("serial")
public class TabGroup extends UnitPanel implements UnitHost {

	/** Event of {@link #tabEvent(int)}: a tab was added. */
	public static final int TAB_ADDED = 1;
	/** Event of {@link #tabEvent(int)}: a tab was removed. */
	public static final int TAB_REMOVED = 2;

	/** The tabs. */
	protected final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
	/** The tabs by key. */
	protected final Hashtable<String, HostedUnit> tabs = new Hashtable<String, HostedUnit>();
	/** Whether tabs may be taken out of the group to be shown elsewhere. */
	protected boolean detachable = true;
	/** The filters handed to the tabs. */
	protected final Vector<TabFilter> tabFilters = new Vector<TabFilter>();
	/** The handler of the unit's own commands, or null. */
	protected Object unitHandler = null;
	/** The tab selected last. */
	private HostedUnit selectedTab = null;
	/**
	 * Keys are "1", "2" and so on, never reused within a group, so a key of a closed tab finds
	 * nothing rather than another tab.
	 */
	private int nextKey = 1;

	/**
	 * Creates an empty group.
	 */
	public TabGroup() {
		super(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
		// Every selection change, including the one made when the first tab is added, goes through
		// tabSelected.
		tabbedPane.addChangeListener(e -> tabSelected());
	}

	/**
	 * Sets the handler of the unit's own commands.
	 *
	 * @param handler the handler
	 */
	protected void setUnitHandler(Object handler) {
		this.unitHandler = handler;
	}

	/**
	 * Gets the dock host the group is in.
	 *
	 * @return the host or null
	 */
	public DockHost getDockHost() {
		// A set owner wins; otherwise the host is searched for among the parent components.
		return unitInfo.owner != null ? unitInfo.owner : DockFinder.find(this);
	}

	/**
	 * Tells if the group is shown in its dock.
	 *
	 * @return true if shown
	 */
	public boolean isUnitVisible() {
		return getDockHost() != null && !isHidden() && isShowing();
	}

	// ---------------------------------------------------------------- tabs

	/**
	 * Adds a tab and selects it.
	 *
	 * @param tab the tab
	 * @return the key of the tab
	 */
	public String addTab(GroupTab tab) {
		return addHosted(tab, tab.getToolTip());
	}

	/**
	 * Adds a unit as a tab and selects it.
	 *
	 * @param unit the unit
	 * @param toolTip the tool tip of the tab, or null
	 * @return the key of the tab
	 */
	protected String addHosted(HostedUnit unit, String toolTip) {
		// The map entry comes before the pane is changed. The pane selects its first tab on adding
		// it, and tabSelected finds tabs through the map.
		String key = String.valueOf(nextKey++);
		tabs.put(key, unit);
		tabbedPane.addTab(unit.getTitle(), unit.getIcon(), unit.getComponent(), toolTip);
		unit.bindUnit(this, key);
		tabEvent(TAB_ADDED);
		select(unit);
		// The dock fetches commands again, since getButtonLabels merges in the new tab's command
		// names.
		commandsChanged();
		return key;
	}

	/**
	 * Removes a tab; it is told it was unbound, not disposed.
	 *
	 * @param key the key of the tab
	 * @return the tab, or null when it is no group tab or the key is unknown
	 */
	public GroupTab removeTab(String key) {
		HostedUnit unit = removeHosted(key);
		return unit instanceof GroupTab ? (GroupTab) unit : null;
	}

	/**
	 * Removes a tab by its key.
	 *
	 * @param key the key
	 * @return the tab or null
	 */
	protected HostedUnit removeHosted(String key) {
		// A null or unknown key changes nothing and returns null.
		HostedUnit unit = key != null ? tabs.remove(key) : null;
		if (unit == null)
			return null;
		// The tab is already out of the map, so the selection change fired here no longer finds
		// it.
		tabbedPane.remove(unit.getComponent());
		// The tab is only unbound; closeTab disposes it afterwards, while detachTab does not.
		unit.fireUnitUnbound(this, key);
		tabEvent(TAB_REMOVED);
		commandsChanged();
		return unit;
	}

	/**
	 * Lets the dock hand the group the commands of its tabs while it is the active unit.
	 */
	private void commandsChanged() {
		Dock dock = getDock();
		if (dock != null)
			dock.commandsChanged(this);
	}

	/**
	 * Takes a tab out of the group so it can be shown elsewhere.
	 *
	 * @param tab the tab
	 * @return the tab, or null when it is not here or tabs may not be detached
	 */
	public GroupTab detachTab(GroupTab tab) {
		// A tab of another group has no key here, so nothing is removed.
		return detachable ? removeTab(keyOf(tab)) : null;
	}

	/**
	 * Closes a tab for good.
	 *
	 * @param key the key of the tab
	 */
	public void closeTab(String key) {
		HostedUnit unit = removeHosted(key);
		if (unit != null)
			unit.fireUnitDisposed();
	}

	/**
	 * Closes the selected tab.
	 */
	public void closeTab() {
		closeTab(getSelectedTabKey());
	}

	/**
	 * Closes the selected tab.
	 */
	@Override
	public void close() {
		closeTab();
	}

	/**
	 * Closes the tabs on the screen.
	 */
	public void closeVisibleTabs() {
		// getKeys builds a new list, so closing tabs inside the loop does not disturb it.
		for (String key : getKeys())
			if (tabs.get(key).getComponent().isShowing())
				closeTab(key);
	}

	/**
	 * Closes all tabs.
	 */
	public void closeAllTabs() {
		for (String key : getKeys())
			closeTab(key);
	}

	/**
	 * Gets the keys of the tabs in their order.
	 *
	 * @return the keys
	 */
	protected List<String> getKeys() {
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			// Components of the pane that are not in the map are skipped.
			String key = keyOf(tabbedPane.getComponentAt(i));
			if (key != null)
				keys.add(key);
		}
		return keys;
	}

	/**
	 * Gets the key of a tab.
	 *
	 * @param tab the tab or its component
	 * @return the key or null
	 */
	protected String keyOf(Object tab) {
		// This matches either the hosted unit or its component, since the pane only knows
		// components.
		for (java.util.Map.Entry<String, HostedUnit> e : tabs.entrySet())
			if (e.getValue() == tab || e.getValue().getComponent() == tab)
				return e.getKey();
		return null;
	}

	/**
	 * Gets the tabs in their order.
	 *
	 * @return the tabs
	 */
	public HostedUnit[] getTabs() {
		List<HostedUnit> list = new ArrayList<HostedUnit>();
		for (String key : getKeys())
			list.add(tabs.get(key));
		return list.toArray(new HostedUnit[0]);
	}

	@Override
	public void select(HostedUnit unit) {
		// A unit that is not in this pane is ignored.
		if (unit != null && tabbedPane.indexOfComponent(unit.getComponent()) >= 0)
			tabbedPane.setSelectedComponent(unit.getComponent());
	}

	/**
	 * Selects a tab by its key.
	 *
	 * @param key the key
	 */
	public void selectTab(String key) {
		select(key != null ? tabs.get(key) : null);
	}

	/**
	 * Gets the selected tab.
	 *
	 * @return the tab or null
	 */
	public HostedUnit getSelectedTab() {
		Component c = tabbedPane.getSelectedComponent();
		String key = keyOf(c);
		return key != null ? tabs.get(key) : null;
	}

	/**
	 * Gets the key of the selected tab.
	 *
	 * @return the key or null
	 */
	public String getSelectedTabKey() {
		return keyOf(tabbedPane.getSelectedComponent());
	}

	/**
	 * Shows the titles and icons of the tabs again.
	 */
	public void refreshTabs() {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			String key = keyOf(tabbedPane.getComponentAt(i));
			if (key == null)
				continue;
			HostedUnit unit = tabs.get(key);
			tabbedPane.setTitleAt(i, unit.getTitle());
			tabbedPane.setIconAt(i, unit.getIcon());
		}
	}

	/**
	 * Called when a tab was added or removed.
	 *
	 * @param event {@link #TAB_ADDED} or {@link #TAB_REMOVED}
	 */
	public void tabEvent(int event) {
	}

	/**
	 * Called when another tab was selected.
	 *
	 * @param selectionEvent the index of the selected tab
	 */
	public void selectionChanged(int selectionEvent) {
	}

	/**
	 * Hands the commands to the newly selected tab.
	 */
	private void tabSelected() {
		HostedUnit unit = getSelectedTab();
		// Reselecting the same tab does nothing, and selectionChanged is not called either.
		if (unit == selectedTab)
			return;
		// The old tab gives up its commands and is deactivated before the new one is activated.
		if (selectedTab != null) {
			selectedTab.clearActions();
			selectedTab.fireUnitDeactivated();
		}
		if (buttons != null && selectedTab != null) {
			// The old tab's commands that the group does not own are switched off; the new tab
			// enables the ones it names in setActions.
			List<String> own = Arrays.asList(super.getButtonLabels());
			for (MenuItem item : commandsOf(selectedTab, buttons))
				if (!own.contains(item.getName()))
					item.setEnabled(false);
		}
		selectedTab = unit;
		if (unit != null) {
			unit.fireUnitActivated();
			if (buttons != null)
				unit.setActions(commandsOf(unit, buttons));
		}
		// The index is -1 when no tab is left.
		selectionChanged(tabbedPane.getSelectedIndex());
	}

	/**
	 * Picks the commands a tab names.
	 */
	private static MenuItem[] commandsOf(HostedUnit unit, MenuItem[] items) {
		// A tab that names no commands gets none.
		String[] names = unit.getActionNames();
		if (names == null)
			return new MenuItem[0];
		List<String> wanted = Arrays.asList(names);
		List<MenuItem> given = new ArrayList<MenuItem>();
		for (MenuItem item : items)
			if (wanted.contains(item.getName()))
				given.add(item);
		return given.toArray(new MenuItem[0]);
	}

	/**
	 * Adds a filter handed to the tabs.
	 *
	 * @param filter the filter
	 */
	public void addTabFilter(TabFilter filter) {
		tabFilters.add(filter);
	}

	/**
	 * Removes a filter.
	 *
	 * @param filter the filter
	 */
	public void removeTabFilter(TabFilter filter) {
		tabFilters.remove(filter);
	}

	/**
	 * Makes a tool button whose two halves fire a menu item and follow its enabled state.
	 *
	 * @param item the menu item
	 * @param iconSize the size of the icon
	 * @param showLabel true to show the label
	 * @return the button
	 */
	protected static ToolButton createToolButton(final JMenuItem item, int iconSize, boolean showLabel) {
		ToolButton tool = new ToolButton();
		Icon icon = item.getIcon();
		// Only ImageIcons of another width are scaled, to iconSize by iconSize. For example, a
		// 32-pixel icon becomes 16 by 16 when iconSize is 16.
		if (icon instanceof ImageIcon && icon.getIconWidth() != iconSize)
			icon = new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH));
		final JButton button = new JButton(icon);
		button.setActionCommand(item.getActionCommand());
		button.setToolTipText(item.getText());
		button.setEnabled(item.isEnabled());
		// Both halves fire the menu item at once, so its own action runs.
		button.addActionListener(e -> item.doClick(0));
		// the label half does and follows the same as the button
		tool.getDropButton().setEnabled(item.isEnabled());
		tool.getDropButton().addActionListener(e -> item.doClick(0));
		// Both halves follow the item's enabled state from now on.
		item.addPropertyChangeListener("enabled", e -> {
			button.setEnabled(item.isEnabled());
			tool.getDropButton().setEnabled(item.isEnabled());
		});
		tool.setButton(button);
		tool.setLabel(item.getText());
		tool.setLabelVisible(showLabel);
		return tool;
	}

	// ---------------------------------------------------------------- the unit in its dock

	@Override
	public void attached(Dock dock, int index) {
		// The base class goes first, then dockAdded, then unitInstalled. detached runs the reverse
		// order.
		super.attached(dock, index);
		dockAdded(dock, index);
		unitInstalled(index);
	}

	@Override
	public void detached(Dock dock, int index) {
		unitUninstalled(index);
		dockRemoved(dock, index);
		super.detached(dock, index);
	}

	@Override
	public void unitRemoved() {
		// The hook runs while the tabs are still there; each tab is then disposed.
		unitRemoving(0);
		closeAllTabs();
	}

	/**
	 * Called after the group was added to a dock host.
	 *
	 * @param target the host
	 * @param index the index of the group in the host
	 */
	public void dockAdded(DockHost target, int index) {
	}

	/**
	 * Called after the group was removed from a dock host.
	 *
	 * @param source the host
	 * @param index the former index
	 */
	public void dockRemoved(DockHost source, int index) {
	}

	/**
	 * Called when the group was installed in its dock.
	 *
	 * @param level the index of the group
	 */
	public void unitInstalled(int level) {
	}

	/**
	 * Called when the group is taken out of its dock.
	 *
	 * @param level the index of the group
	 */
	public void unitUninstalled(int level) {
	}

	/**
	 * Called before the group is released.
	 *
	 * @param level unused, 0
	 */
	public void unitRemoving(int level) {
	}

	@Override
	public void shown(int index) {
		// Every tab hears of it, not just the selected one.
		for (HostedUnit unit : getTabs())
			unit.fireUnitShown();
	}

	@Override
	public void hidden(int index) {
		for (HostedUnit unit : getTabs())
			unit.fireUnitHidden();
	}

	@Override
	public void updated(int index) {
		HostedUnit unit = getSelectedTab();
		if (unit != null)
			unit.refresh();
	}

	@Override
	public void focused(int index) {
		HostedUnit unit = getSelectedTab();
		if (unit != null)
			unit.getComponent().requestFocusInWindow();
	}

	@Override
	public String[] getButtonLabels() {
		// The dock offers every command any tab names; tabSelected enables them per tab.
		String[] names = super.getButtonLabels();
		for (HostedUnit unit : getTabs())
			names = MenuItem.merge(names, unit.getActionNames());
		return names;
	}

	@Override
	public void setButtons(MenuItem[] buttons) {
		super.setButtons(buttons);
		HostedUnit unit = getSelectedTab();
		if (unit != null && buttons != null)
			unit.setActions(commandsOf(unit, buttons));
	}

	@Override
	public void clearButtons() {
		// The tab drops its commands before the group clears the buttons.
		HostedUnit unit = getSelectedTab();
		if (unit != null)
			unit.clearActions();
		super.clearButtons();
	}

	@Override
	public void buttonPressed(MenuItem button) {
		HostedUnit unit = getSelectedTab();
		String[] names = unit != null ? unit.getActionNames() : null;
		// When the selected tab names the command, it takes it even if the group also has it, as
		// with Help. Otherwise the group handles it.
		if (names != null && Arrays.asList(names).contains(button.getName()))
			unit.performAction(button);
		else
			super.buttonPressed(button);
	}
}
