package com.lf.commons.swing.message;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A label for a short message whose colour and icon tell its kind.
 */
@SuppressWarnings("serial")
public class MessageLabel extends JLabel {

	/** A neutral message. */
	public static final int INFO = 0;

	/** A message of success. */
	public static final int OK = 1;

	/** A message of failure. */
	public static final int ERROR = 2;

	public MessageLabel() {
	}

	/** Shows the message with the colour and icon of its kind. */
	public void showMessage(String message, int type) {
		setText(message);
		// Any type but ERROR or OK gets the look's label colour; only ERROR gets the error icon,
		// every other type the information one.
		setForeground(type == ERROR ? new Color(0xC0, 0, 0) : type == OK ? new Color(0, 0x80, 0) : UIManager.getColor("Label.foreground"));
		setIcon(UIManager.getIcon(type == ERROR ? "OptionPane.errorIcon" : "OptionPane.informationIcon"));
	}

	/** Shows a plain message; an empty one clears the label. */
	public void setMessage(String message) {
		setText(message);
		setForeground(UIManager.getColor("Label.foreground"));
		setIcon(null);
	}
}
