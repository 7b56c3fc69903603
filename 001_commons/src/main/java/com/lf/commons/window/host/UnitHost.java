package com.lf.commons.window.host;

import com.lf.commons.dock.Unit;

/**
 * A docked unit that shows other units as its tabs.
 */
public interface UnitHost extends Unit {

	/**
	 * Selects the tab of a unit.
	 *
	 * @param unit the unit
	 */
	void select(HostedUnit unit);

	/**
	 * Tells if the host is in a dock but hidden.
	 *
	 * @return true if hidden
	 */
	boolean isHidden();

	/**
	 * Closes the tab that is selected.
	 */
	void close();

	/**
	 * Gets the help id of the host.
	 *
	 * @return the help id or null
	 */
	String getHelpId();

	/**
	 * Tells if the host is on the screen.
	 *
	 * @return true if showing
	 */
	boolean isShowing();
}
