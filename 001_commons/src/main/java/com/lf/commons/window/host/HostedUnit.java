package com.lf.commons.window.host;

import com.lf.commons.swing.MenuItem;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A unit shown as a tab of a {@link UnitHost}. The host binds it when it is added, tells it when
 * it is activated, shown, hidden or disposed, and hands it the commands of the host while its tab
 * is selected.
 */
public interface HostedUnit {

	/**
	 * Gets the title of the tab.
	 *
	 * @return the title
	 */
	String getTitle();

	/**
	 * Gets the icon of the tab.
	 *
	 * @return the icon or null
	 */
	Icon getIcon();

	/**
	 * Gets the component shown in the tab.
	 *
	 * @return the component
	 */
	Component getComponent();

	/**
	 * Binds the unit to the host it was added to.
	 *
	 * @param host the host
	 * @param name the key of the tab in the host
	 */
	void bindUnit(UnitHost host, String name);

	/**
	 * Called after the unit was removed from its host.
	 *
	 * @param host the host
	 * @param name the key the tab had
	 */
	void fireUnitUnbound(UnitHost host, String name);

	/**
	 * Called when the tab was selected.
	 */
	void fireUnitActivated();

	/**
	 * Called when another tab was selected.
	 */
	void fireUnitDeactivated();

	/**
	 * Called when the host was shown.
	 */
	void fireUnitShown();

	/**
	 * Called when the host was hidden.
	 */
	void fireUnitHidden();

	/**
	 * Called when the tab was closed for good.
	 */
	void fireUnitDisposed();

	/**
	 * Gets the host the unit is bound to.
	 *
	 * @return the host or null
	 */
	UnitHost getHostUnit();

	/**
	 * Shows the current state again.
	 */
	void refresh();

	/**
	 * Gets the names of the commands the unit carries out while its tab is selected.
	 *
	 * @return the names or null
	 */
	String[] getActionNames();

	/**
	 * Hands the unit the commands it named.
	 *
	 * @param actions the commands
	 */
	void setActions(MenuItem[] actions);

	/**
	 * Takes the commands away again.
	 */
	void clearActions();

	/**
	 * Carries out a command.
	 *
	 * @param action the command
	 */
	void performAction(MenuItem action);
}
