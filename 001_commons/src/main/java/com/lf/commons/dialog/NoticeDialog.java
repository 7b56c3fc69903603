package com.lf.commons.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * A modal notice: a message with its buttons and a "do not show again" check box. Showing it
 * tells whether that box was ticked.
 */
@SuppressWarnings("serial")
public class NoticeDialog extends BaseDialog {

	protected NoticeDialog(Component parent) {
		// No window title; the information icon by default.
		super(parent, null);
		setMessageType(JOptionPane.INFORMATION_MESSAGE);
	}

	public static NoticeDialog create(Component parent) {
		return new NoticeDialog(parent);
	}

	/** Shows the notice until it is closed; returns whether its check box is ticked. */
	public boolean showDialog() {
		// The button pressed is not used; without addCheckBox the result is always false.
		showAndWait();
		return isCheckBoxSelected();
	}
}
