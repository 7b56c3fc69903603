package com.lf.commons.dock.views;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.units.log.LogFileView;

/**
 * The unit that shows the output of the application: its log files, each as a tab.
 */
@SuppressWarnings("serial")
public class OutputPanel extends LogFileView {

	/**
	 * Creates the output unit.
	 */
	@Titles(value = { @Title(key = "TITLE", text = "Output"),
			@Title(key = "TOOLTIP", text = "Log of the application") })
	public OutputPanel() {
		// The log tabs all come from LogFileView; this sets only the title, tooltip, icon and help
		// id.
		super();
		unitInfo.title = AppContext.getText(OutputPanel.class, "TITLE");
		unitInfo.toolTip = AppContext.getText(OutputPanel.class, "TOOLTIP");
		unitInfo.iconUrl = OutputPanel.class.getResource("/com/lf/commons/resource/messages_16.png");
		helpId = AppContext.getHelpId("COMMONS_HELP_ID_OUTPUT_WINDOW");
	}
}
