package com.lf.commons.window.host;

import com.lf.commons.dock.tabs.GroupTab;

/**
 * A host of a selection of files that also shows tabs with lists of files found, such as the
 * results of a search.
 */
public interface SelectionHost extends UnitHost {

	/**
	 * Adds a tab and selects it.
	 *
	 * @param tab the tab
	 * @return the key of the tab
	 */
	String addTab(GroupTab tab);

	/**
	 * Activates the host in its dock.
	 */
	void activate();
}
