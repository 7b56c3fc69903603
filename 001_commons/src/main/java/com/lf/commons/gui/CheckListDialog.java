package com.lf.commons.gui;

import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.widgets.list.CheckBoxList;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * A modal dialog with a list of check boxes under a titled border and a hint below it. It
 * returns {@link JOptionPane#OK_OPTION}, {@link JOptionPane#CANCEL_OPTION} or
 * {@link JOptionPane#CLOSED_OPTION}.
 */
@SuppressWarnings("serial")
public class CheckListDialog extends BaseDialog {

	private final CheckBoxList list = new CheckBoxList();

	/**
	 * Protected for subclasses; other callers use create.
	 */
	protected CheckListDialog(Component parent, String title, String borderTitle, String hint) {
		super(parent, title);
		JScrollPane scroll = new JScrollPane(list);
		if (borderTitle != null) scroll.setBorder(BorderFactory.createTitledBorder(borderTitle));
		// The list and the hint replace whatever content the base dialog has.
		contentPanel.removeAll();
		contentPanel.add(scroll, BorderLayout.CENTER);
		if (hint != null) contentPanel.add(new JLabel(hint), BorderLayout.SOUTH);
		// OK is added first and Cancel second; showDialog maps index 0 to OK and 1 to Cancel.
		getButton(BUTTON_OK);
		getButton(BUTTON_CANCEL);
		// OK, index 0, is the default.
		setDefaultOption(0);
	}

	/**
	 * @param parent the component whose window owns the dialog
	 * @param title the window title
	 * @param borderTitle the title of the border around the list, or null
	 * @param hint the text below the list, or null
	 */
	public static CheckListDialog create(Component parent, String title, String borderTitle, String hint) {
		return new CheckListDialog(parent, title, borderTitle, hint);
	}

	/** The list whose check boxes the caller adds. */
	public CheckBoxList getList() {
		return list;
	}

	/** Shows the dialog; OK gives {@link JOptionPane#OK_OPTION}, Cancel {@link JOptionPane#CANCEL_OPTION}. */
	public int showDialog() {
		int index = showAndWait();
		// Any other index, such as closing the window, gives CLOSED_OPTION.
		return (index == 0 ? JOptionPane.OK_OPTION : index == 1 ? JOptionPane.CANCEL_OPTION : JOptionPane.CLOSED_OPTION);
	}
}
