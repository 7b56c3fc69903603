package com.lf.commons.dock.tabs;

import com.lf.commons.core.Help;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.window.host.HostedUnit;
import com.lf.commons.window.host.UnitHost;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A tab of a {@link TabGroup}: a panel with a title, an icon and a tool tip, bound to the group
 * that shows it. It closes itself on the Close Tab command and calls {@link #refresh()} on the
 * Refresh command, where a subtype names it.
 */
@SuppressWarnings("serial")
public class GroupTab extends JPanel implements HostedUnit {

	/** The names of the commands every tab carries out. */
	protected static final String[] ACTION_NAMES = { "Close Tab", "Help" };
	/** The names of the commands of a tab that reads its content again on Refresh. */
	protected static final String[] REFRESH_ACTION_NAMES = { "Close Tab", "Help", "Refresh" };

	/** The title. */
	protected String title;
	/** The icon, or null. */
	protected Icon icon;
	/** The tool tip, or null. */
	protected String toolTip;
	/** The help id, or null. */
	protected String helpId = null;
	/** The group the tab is in, or null. */
	protected UnitHost host = null;
	/** The key of the tab in its group. */
	protected String key = null;
	/** The commands handed while the tab is selected. */
	protected MenuItem[] actions = null;
	/** The tab that opened this one, or null. */
	protected Object owner = null;

	/**
	 * Creates a tab.
	 *
	 * @param title the title
	 * @param icon the icon, or null
	 * @param toolTip the tool tip, or null
	 * @param layout the layout
	 */
	public GroupTab(String title, Icon icon, String toolTip, LayoutManager layout) {
		super(layout);
		this.title = title;
		this.icon = icon;
		this.toolTip = toolTip;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title.
	 *
	 * @param title the title
	 */
	public void setTitle(String title) {
		// Only a tab hosted in a TabGroup redraws its tab text; otherwise just the field changes.
		this.title = title;
		if (host instanceof TabGroup)
			((TabGroup) host).refreshTabs();
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Gets the tool tip.
	 *
	 * @return the tool tip or null
	 */
	public String getToolTip() {
		return toolTip;
	}

	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * Gets the key of the tab in its group.
	 *
	 * @return the key or null
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the help id of the Help command.
	 *
	 * @param helpId the help id
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	/**
	 * Sets the tab that opened this one.
	 *
	 * @param owner the tab, or null when the tab stands alone
	 */
	public void setOwner(Object owner) {
		this.owner = owner;
	}

	@Override
	public void bindUnit(UnitHost host, String name) {
		// The key comes from the group and is what Close Tab passes back to it.
		this.host = host;
		this.key = name;
	}

	@Override
	public void fireUnitUnbound(UnitHost host, String name) {
		// The key is kept, but with no host, Close Tab and setTitle no longer reach any group.
		this.host = null;
	}

	@Override
	public void fireUnitActivated() {
	}

	@Override
	public void fireUnitDeactivated() {
	}

	@Override
	public void fireUnitShown() {
	}

	@Override
	public void fireUnitHidden() {
	}

	@Override
	public void fireUnitDisposed() {
	}

	@Override
	public UnitHost getHostUnit() {
		return host;
	}

	@Override
	public void refresh() {
		// By default, Refresh only lays out and repaints the tab again. A tab that reads its
		// content again overrides this and names REFRESH_ACTION_NAMES.
		revalidate();
		repaint();
	}

	@Override
	public String[] getActionNames() {
		// The same array is returned every time, so callers must not change it.
		return ACTION_NAMES;
	}

	@Override
	public void setActions(MenuItem[] actions) {
		this.actions = actions;
		// Commands not handed to this tab are skipped by enableAction. Help follows helpId only at
		// this moment, so a later setHelpId takes effect at the next setActions.
		enableAction("Close Tab", true);
		enableAction("Help", helpId != null);
		enableAction("Refresh", true);
	}

	/**
	 * Enables or disables one of the commands handed while the tab is selected.
	 *
	 * @param name the name of the command
	 * @param enabled true to enable
	 */
	protected void enableAction(String name, boolean enabled) {
		MenuItem item = MenuItem.find(actions, name);
		if (item != null)
			item.setEnabled(enabled);
	}

	@Override
	public void clearActions() {
		actions = null;
	}

	@Override
	public void performAction(MenuItem action) {
		String name = action.getName();
		if (name.equals("Close Tab")) {
			// Closing goes through the group, which disposes the tab. An unhosted or keyless tab
			// ignores the command.
			if (host instanceof TabGroup && key != null)
				((TabGroup) host).closeTab(key);
		}
		else if (name.equals("Help")) {
			if (helpId != null)
				Help.showHelp(helpId);
		}
		else if (name.equals("Refresh"))
			refresh();
	}
}
