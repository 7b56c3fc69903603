package com.lf.commons.gui;

import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.InputValidator;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A modal dialog that asks for one value: a message, an input field (an editable list when
 * choices are given) and a hint. OK is enabled only while the input is valid. It returns
 * {@link #OK_OPTION}, {@link #CANCEL_OPTION} or -1 when closed.
 */
@SuppressWarnings("serial")
public class InputDialog extends BaseDialog {

	/**
	 * These codes differ from the button indices of showAndWait (0 OK, 1 Cancel); showDialog maps
	 * one to the other.
	 */
	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	private final JComboBox<String> field = new JComboBox<String>();
	private final JTextComponent editor;
	private final JButton okButton;
	private boolean emptyAllowed = true;
	private InputValidator validator = null;

	protected InputDialog(Component parent, String title, String message, String hint) {
		super(parent, title);
		setMessageType(javax.swing.JOptionPane.QUESTION_MESSAGE);
		setMessage(message);
		field.setEditable(true);
		// Listening on the editor's document updates OK on every keystroke, not only when the
		// combo box commits a value.
		editor = (JTextComponent) field.getEditor().getEditorComponent();
		Components.addChangeAction(editor.getDocument(), this::updateState);
		JPanel input = new JPanel(new BorderLayout(5, 5));
		input.add(field, BorderLayout.NORTH);
		if (hint != null) input.add(new JLabel(hint), BorderLayout.CENTER);
		contentPanel.add(input, BorderLayout.SOUTH);
		okButton = getButton(BUTTON_OK);
		getButton(BUTTON_CANCEL);
		setDefaultOption(0);
	}

	/**
	 * @param parent the component whose window owns the dialog
	 * @param title the window title, or null
	 * @param message the question
	 * @param hint the text below the input, or null
	 */
	public static InputDialog create(Component parent, String title, String message, String hint) {
		return new InputDialog(parent, title, message, hint);
	}

	/** Whether an empty input may be accepted. */
	public void setEmptyAllowed(boolean emptyAllowed) {
		this.emptyAllowed = emptyAllowed;
		// Rechecked at once so OK follows the new rule without further typing.
		updateState();
	}

	/** Sets the check the input must pass for OK. */
	public void setValidator(InputValidator validator) {
		this.validator = validator;
		updateState();
	}

	/** Offers the given values in the input's list. */
	public void setChoices(String[] choices) {
		// The typed value is kept across the item reset and put back into the editor afterwards.
		String value = getValue();
		field.removeAllItems();
		for (String choice : choices)
			field.addItem(choice);
		field.setSelectedItem(value);
	}

	/** The input, trimmed. */
	public String getValue() {
		return editor.getText().trim();
	}

	/** Whether the input may be accepted. */
	boolean isInputValid() {
		// Empty means empty after trimming. Such input is judged by emptyAllowed alone and never
		// reaches the validator, which gets the untrimmed editor.
		if (getValue().isEmpty()) return emptyAllowed;
		return validator == null || validator.validate(editor);
	}

	private void updateState() {
		okButton.setEnabled(isInputValid());
	}

	/** Shows the dialog; {@link #OK_OPTION} when a valid value was accepted. */
	public int showDialog() {
		// Sets OK before the first keystroke, since the input or the rules may have changed
		// without a document event.
		updateState();
		int index = showAndWait();
		return (index == 0 ? OK_OPTION : index == 1 ? CANCEL_OPTION : CLOSED_OPTION);
	}
}
