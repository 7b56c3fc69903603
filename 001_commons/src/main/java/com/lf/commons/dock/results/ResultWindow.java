package com.lf.commons.dock.results;

import com.lf.commons.window.host.HostedUnit;
import com.lf.commons.window.host.UnitHost;

/**
 * The docked unit that shows the results of checks and other tasks, each as a tab.
 */
public interface ResultWindow extends UnitHost {

	/**
	 * Adds a result as a tab and selects it.
	 *
	 * @param panel the result
	 */
	void addPanel(HostedUnit panel);
}
