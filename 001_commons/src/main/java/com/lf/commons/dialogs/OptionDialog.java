package com.lf.commons.dialogs;

import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.swing.StatusBar;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A modal dialog around a content panel: an optional message above it, a titled border around
 * it, a message bar for hints below it and the OK and Cancel buttons. The result is
 * {@link #OK_OPTION} for OK, {@link #CANCEL_OPTION} for Cancel and -1 when closed.
 */
@SuppressWarnings("serial")
public class OptionDialog extends BaseDialog {

	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	private final StatusBar messageBar = new StatusBar();
	private final JButton okButton;
	private final JButton cancelButton;
	private int result = CLOSED_OPTION;

	protected OptionDialog(Component parent, String title, String borderTitle, String message, JPanel content) {
		super(parent, title);
		// Starts from an empty content panel; only the message, content and message bar added
		// below are shown.
		contentPanel.removeAll();
		contentPanel.add(messageScroll, BorderLayout.NORTH);
		// The message area shows only when there is a message; setMessage keeps this in step
		// later.
		messageScroll.setVisible(message != null);
		if (message != null) setMessage(message);
		if (borderTitle != null) content.setBorder(BorderFactory.createTitledBorder(borderTitle));
		contentPanel.add(content, BorderLayout.CENTER);
		messageBar.setMemoryDisplay(100);
		messageBar.setTimeVisible(false);
		messageBar.setProgressVisible(false);
		contentPanel.add(messageBar, BorderLayout.SOUTH);
		// The order matters: OK is index 0 and Cancel index 1, which showModal maps to the
		// results.
		okButton = addButton(BUTTON_OK);
		cancelButton = addButton(BUTTON_CANCEL);
		// Index 0 makes OK the default button.
		setDefaultOption(0);
	}

	/**
	 * @param parent the component whose window owns the dialog
	 * @param title the window title, or null
	 * @param borderTitle the title of the border around the content, or null for none
	 * @param message the message above the content, or null for none
	 * @param content the content panel
	 */
	public static OptionDialog create(Component parent, String title, String borderTitle, String message, JPanel content) {
		return new OptionDialog(parent, title, borderTitle, message, content);
	}

	@Override
	public void setMessage(String message) {
		super.setMessage(message);
		// The message area stays visible only while a message is set.
		messageScroll.setVisible(message != null);
	}

	/** The bar below the content for hints and warnings. */
	public StatusBar getMessageBar() {
		return messageBar;
	}

	public JButton getOkButton() {
		return okButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	/** Shows the dialog and returns its result. */
	public int showModal() {
		int index = showAndWait();
		// Any other index, such as from closing the window, gives CLOSED_OPTION.
		result = (index == 0 ? OK_OPTION : index == 1 ? CANCEL_OPTION : CLOSED_OPTION);
		return result;
	}

	/** The result of the last showing: {@link #OK_OPTION}, {@link #CANCEL_OPTION} or -1. */
	public int getResult() {
		return result;
	}
}
