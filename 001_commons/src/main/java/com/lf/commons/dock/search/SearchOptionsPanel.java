package com.lf.commons.dock.search;

import com.lf.commons.unit.view.UnitPanel;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The unit that shows the options of the searches, each kind of search as a tab.
 */
@SuppressWarnings("serial")
public class SearchOptionsPanel extends UnitPanel {

	private final JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Creates the unit.
	 *
	 * @param title the title
	 * @param toolTip the tool tip, or null
	 * @param iconUrl the location of the icon, or null
	 */
	public SearchOptionsPanel(String title, String toolTip, URL iconUrl) {
		super(new BorderLayout());
		// The unit info is filled before the unit is shown, so the dock finds its title, tool tip
		// and icon.
		unitInfo.title = title;
		unitInfo.toolTip = toolTip;
		unitInfo.iconUrl = iconUrl;
		add(tabbedPane, BorderLayout.CENTER);
	}

	/**
	 * Adds the options of a kind of search as a tab.
	 *
	 * @param options the options
	 */
	public void addSearchOptions(FileSearchOptions options) {
		// Each options panel sits in a scroll pane so that all its boxes stay reachable in a small
		// tab.
		tabbedPane.addTab(options.getTitle(), new JScrollPane(options));
	}
}
