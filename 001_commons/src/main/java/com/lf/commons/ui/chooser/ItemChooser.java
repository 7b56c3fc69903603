package com.lf.commons.ui.chooser;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A chooser of one item out of a list, shown as a combo box.
 */
@SuppressWarnings("serial")
public class ItemChooser extends JPanel {

	private final JComboBox<Object> comboBox = new JComboBox<Object>();

	public ItemChooser() {
		super(new BorderLayout());
		// In the center of a BorderLayout, the combo box takes all the space of the panel.
		add(comboBox, BorderLayout.CENTER);
	}

	/** The combo box that holds the items. */
	public JComboBox<Object> getComboBox() {
		return comboBox;
	}
}
