package com.lf.commons.support;

import com.lf.commons.core.AppContext;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

/**
 * A choice dialog that asks before something is overwritten or closed: its message can have a
 * titled border, and a check box lets the user turn the question off. The result of
 * {@link #showDialog()} is the index of the pressed button in the order the buttons were added.
 */
@SuppressWarnings("serial")
public class OverwriteDialog extends ChoiceDialog {

	/**
	 * The text of the check box is looked up under this key for this class.
	 */
	@Titles(value = { @Title(key = "DONT_SHOW_AGAIN", text = "Do not show again") })
	protected OverwriteDialog(Component parent) {
		// The title comes from the keys of ChoiceDialog, so all question dialogs share one text.
		super(parent, AppContext.getText(ChoiceDialog.class, "TITLE_QUESTION"), JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Creates a dialog.
	 *
	 * @param parent the owner, or null
	 * @return the dialog
	 */
	public static OverwriteDialog create(Window parent) {
		return new OverwriteDialog(parent);
	}

	/**
	 * Asks whether an existing file may be overwritten.
	 *
	 * @param parent the parent component, or null
	 * @param file the file
	 * @param helpId the help id, or null
	 * @return true to overwrite
	 */
	public static boolean confirm(Component parent, File file, String helpId) {
		return ChoiceDialog.confirmOverwrite(parent, file, helpId);
	}

	/**
	 * Puts a titled border around the message.
	 *
	 * @param title the title
	 */
	public void setBorderTitle(String title) {
		// The empty border keeps 5 pixels between the titled frame and the message on every side.
		messageScroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	}

	/**
	 * Shows the "do not show again" check box.
	 *
	 * @param selected whether it is ticked
	 */
	public void setDontShowAgain(boolean selected) {
		// The check box starts ticked or not as given; isDontShowAgain reads its state after the
		// dialog has closed.
		addCheckBox(AppContext.getText(OverwriteDialog.class, "DONT_SHOW_AGAIN"), selected);
	}

	/**
	 * Tells whether the user ticked "do not show again".
	 *
	 * @return true if ticked
	 */
	public boolean isDontShowAgain() {
		return isCheckBoxSelected();
	}

	/**
	 * Sets the button that Enter presses.
	 *
	 * @param index the index of the button in the order added
	 */
	public void setDefaultButton(int index) {
		// The index counts buttons in the order they were added, as the result of showDialog does.
		setDefaultOption(index);
	}
}
