package com.lf.commons.units.log;

import com.lf.commons.dock.tabs.TabGroup;
import com.lf.commons.io.DataItem;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.window.host.HostedUnit;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Shows log files, each as a {@link LogFileTab}, with an optional header naming the file shown.
 */
@SuppressWarnings("serial")
public class LogFileView extends TabGroup {

	/** The header naming the file shown. */
	private final JLabel header = new JLabel(" ");
	/** The status bar, or null. */
	protected StatusBar statusBar = null;

	/**
	 * Creates an empty view.
	 */
	public LogFileView() {
		super();
		// Hidden until setShowHeader(true).
		header.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		header.setVisible(false);
		add(header, BorderLayout.NORTH);
	}

	/**
	 * Sets the status bar that shows messages of the view.
	 *
	 * @param statusBar the status bar
	 */
	public void setStatusBar(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	/**
	 * Sets whether the header naming the file shown is visible.
	 *
	 * @param show true to show it
	 */
	public void setShowHeader(boolean show) {
		header.setVisible(show);
		// Runs the selection handling again so the header text matches the tab selected now.
		selectionChanged(tabbedPane.getSelectedIndex());
	}

	/**
	 * Shows a log kept as a data item in a new tab.
	 *
	 * @param item the data item
	 * @param select true to select the tab
	 * @return the tab, to load the log with
	 */
	public LogFileTab setItem(DataItem item, boolean select) {
		// Kept so the former selection can be restored when the new tab is not to be selected.
		HostedUnit selected = getSelectedTab();
		LogFileTab tab = new LogFileTab(item);
		addTab(tab);
		// With no tab selected before, the selection stays as addTab left it.
		if (!select && selected != null)
			select(selected);
		return tab;
	}

	@Override
	public void selectionChanged(int selectionEvent) {
		super.selectionChanged(selectionEvent);
		HostedUnit tab = getSelectedTab();
		// A LogFileTab shows its tool tip (the file path). Other tabs, or one without a tool tip,
		// show their title. With no tab the label gets a single space, which keeps its height.
		String text = tab instanceof LogFileTab ? ((LogFileTab) tab).getToolTip() : null;
		header.setText(text != null ? text : (tab != null ? tab.getTitle() : " "));
	}
}
