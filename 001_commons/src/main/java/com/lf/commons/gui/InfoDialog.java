package com.lf.commons.gui;

import com.lf.commons.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The information dialog: one tab per information panel, such as the about panel and the look
 * and feel overview, and a Close button.
 */
@SuppressWarnings("serial")
public class InfoDialog extends BaseDialog {

	private final JTabbedPane tabs = new JTabbedPane();

	public InfoDialog(Component parent, String title) {
		super(parent, title);
		contentPanel.removeAll();
		contentPanel.add(tabs, BorderLayout.CENTER);
		tabs.setPreferredSize(new Dimension(560, 400));
		// Close is the only button and, as option 0, the default.
		getButton(BUTTON_CLOSE);
		setDefaultOption(0);
	}

	/** Adds an information panel as a tab. */
	public void addPanel(String title, JComponent panel) {
		tabs.addTab(title, panel);
	}

	/** Selects the tab of the panel of the given class name. */
	public void selectPanel(String className) {
		// Matches the exact class name, so a subclass does not count. When several tabs match, the
		// last one stays selected; with no match the selection is unchanged.
		for (int i = 0; i < tabs.getTabCount(); i++)
			if (tabs.getComponentAt(i).getClass().getName().equals(className)) tabs.setSelectedIndex(i);
	}

	/** Shows the dialog until it is closed. */
	public void showDialog() {
		showAndWait();
	}
}
