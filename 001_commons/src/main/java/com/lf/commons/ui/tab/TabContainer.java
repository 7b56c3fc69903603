package com.lf.commons.ui.tab;

/**
 * A container that shows {@link Tab}s.
 */
public interface TabContainer {

	/**
	 * Shows a tab in this container and selects it; a tab already here is only selected.
	 *
	 * @param tab the tab
	 * @param autoClose true to hide the container when this tab is closed as its last one
	 */
	void attachTab(Tab tab, boolean autoClose);

	/**
	 * Closes the selected tab.
	 */
	void close();

	/**
	 * Gets the address of the help on this container.
	 *
	 * @return the address, or null
	 */
	String getHelpUrl();
}
