package com.lf.commons.dock.views;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.dock.tabs.TabGroup;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.Components;
import com.lf.commons.window.host.HostedUnit;

import java.lang.reflect.InvocationTargetException;

/**
 * The unit that shows the results of checks and of generated digests, each result as a tab.
 */
@SuppressWarnings("serial")
public class ResultsPanel extends TabGroup implements ResultWindow {

	/**
	 * Creates the results unit.
	 */
	@Titles(value = { @Title(key = "TITLE", text = "Results"),
			@Title(key = "TOOLTIP", text = "Results of checks and generated digests") })
	public ResultsPanel() {
		super();
		unitInfo.title = AppContext.getText(ResultsPanel.class, "TITLE");
		unitInfo.toolTip = AppContext.getText(ResultsPanel.class, "TOOLTIP");
		unitInfo.iconUrl = ResultsPanel.class.getResource("/com/lf/commons/resource/table_16.png");
		helpId = AppContext.getHelpId("COMMONS_HELP_ID_RESULTS_WINDOW");
	}

	/**
	 * Adds a result panel as a tab, on the event thread: checks and generation call this from their task threads.
	 */
	@Override
	public void addPanel(HostedUnit panel) {
		try {
			// This runs on the event thread and waits for it. An exception from addHosted arrives
			// wrapped and is rethrown unchecked with its cause.
			Components.invokeNow(() -> addHosted(panel, panel.getTitle()));
		} catch (InterruptedException e) {
			// The interrupt is restored so the task thread can see it; the tab may not have been
			// added.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
