package com.lf.commons.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * A modal dialog that shows a text in a scrolled {@link JEditorPane}, under an optional border
 * title, with an accept and a close button.
 */
@SuppressWarnings("serial")
public class TextDialog extends BaseDialog {

	private final JScrollPane contentComponent;
	private final JButton acceptButton;
	private final JButton closeButton;

	protected TextDialog(Component parent, String title, String borderTitle, String text) {
		super(parent, title);
		// Plain text: markup shows as typed. A null text becomes empty.
		JEditorPane view = new JEditorPane("text/plain", text == null ? "" : text);
		contentComponent = new JScrollPane(view);
		if (borderTitle != null)
			contentComponent.setBorder(BorderFactory.createTitledBorder(borderTitle));
		// The message pane is removed, so showAndWait's 600-pixel width limit for messages does
		// not apply here.
		contentPanel.removeAll();
		contentPanel.add(contentComponent, BorderLayout.CENTER);
		// OK gets index 0 and Cancel index 1, the results of showDialog.
		acceptButton = addButton(BUTTON_OK);
		closeButton = addButton(BUTTON_CANCEL);
		// Enter presses OK, and OK has the focus first.
		setDefaultOption(0);
		// This preferred size sets the size pack gives the dialog, unless a size is restored.
		contentComponent.setPreferredSize(new Dimension(500, 300));
	}

	/**
	 * @param parent the component whose window owns the dialog
	 * @param title the window title
	 * @param borderTitle the title of the border around the text, or null for none
	 * @param text the text shown first, or null for none
	 */
	public static TextDialog create(Component parent, String title, String borderTitle, String text) {
		return new TextDialog(parent, title, borderTitle, text);
	}

	/** The scroll pane whose view is the text's {@link JEditorPane}. */
	public JScrollPane getContentComponent() {
		return contentComponent;
	}

	public JButton getAcceptButton() {
		return acceptButton;
	}

	public JButton getCloseButton() {
		return closeButton;
	}

	/** Shows the dialog; returns 0 for the accept button, 1 for the close button, else -1. */
	public int showDialog() {
		return showAndWait();
	}
}
