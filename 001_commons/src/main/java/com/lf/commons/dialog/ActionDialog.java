package com.lf.commons.dialog;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * A dialog that steps through {@link DialogItem}s, such as a wizard; an item enables or disables
 * the step to the next item.
 */
@SuppressWarnings("serial")
public class ActionDialog extends JDialog {

	/** The button that goes on to the next item. */
	protected final JButton nextButton = new JButton();

	/**
	 * Enables or disables the step to the next item.
	 *
	 * @param enabled true to enable
	 */
	public void setNextEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}
}
