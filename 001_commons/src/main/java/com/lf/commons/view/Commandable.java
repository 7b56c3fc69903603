package com.lf.commons.view;

import com.lf.commons.swing.MenuItem;

/**
 * Something that offers named menu commands to the window it is shown in. The window asks for the
 * names, hands over the menu items it made for them (all disabled) so the commandable enables
 * those it supports, and passes on the items the user chooses.
 */
public interface Commandable {

	/**
	 * Gets the names of the commands offered.
	 *
	 * @return the names
	 */
	String[] getMenuItemNames();

	/**
	 * Takes the menu items of the window and enables those that apply now.
	 *
	 * @param items the items, or null
	 */
	void setMenuItems(MenuItem[] items);

	/**
	 * Carries out a chosen command.
	 *
	 * @param item the item chosen
	 */
	void executeMenuItem(MenuItem item);

	/**
	 * Lets go of the menu items, when the window shows something else.
	 */
	void resetMenuItems();
}
