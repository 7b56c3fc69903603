package com.lf.commons.gui;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.util.Strings;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * The modal choice dialog: a question, warning, error, confirmation or support message with the
 * buttons the caller adds. {@link #showDialog()} returns the index of the pressed button in the
 * order the buttons were added, or {@link #CLOSED_OPTION} when the dialog is closed.
 */
@SuppressWarnings("serial")
public class ChoiceDialog extends BaseDialog {

	/**
	 * Placeholders such as (%file%) are replaced with their parentheses included.
	 */
	@Titles(value = { @Title(key = "TITLE_QUESTION", text = "Question"), @Title(key = "TITLE_WARNING", text = "Warning"),
			@Title(key = "TITLE_ERROR", text = "Error"), @Title(key = "TITLE_CONFIRMATION", text = "Confirmation"),
			@Title(key = "TITLE_SUPPORT", text = "Support"),
			@Title(key = "BUTTON_KEEP", text = "Keep"), @Title(key = "BUTTON_KEEP_ALL", text = "Keep All"),
			@Title(key = "BUTTON_EXIT", text = "Exit"), @Title(key = "BUTTON_OVERWRITE", text = "Overwrite"),
			@Title(key = "BUTTON_RESTART", text = "Restart"),
			@Title(key = "ASK_EXIT", text = "Tasks are still running. Exit anyway?"),
			@Title(key = "ASK_OVERWRITE", text = "<html>The file <b>(%file%)</b> already exists.<br>Overwrite it?</html>"),
			@Title(key = "ASK_POLICY_INSTALL", text = "<html>The Java cryptography policy is reset from <b>(%dir%)</b>, then the application restarts.<br>Continue?</html>"),
			@Title(key = "ASK_JCE_POLICY", text = "<html>This Java (%version%) runtime limits the key strength to 128 bits, so OpenPGP keys cannot be used.<br>The unlimited strength policy is available at (%url%).<br>Install it and restart the application?</html>") })
	protected ChoiceDialog(Component parent, String title, int messageType) {
		super(parent, title);
		setMessageType(messageType);
	}

	private static String text(String key) {
		return AppContext.getText(ChoiceDialog.class, key);
	}

	/** A question dialog titled like the owner's window. */
	public static ChoiceDialog create(Component parent) {
		ChoiceDialog dialog = new ChoiceDialog(parent, text("TITLE_QUESTION"), JOptionPane.QUESTION_MESSAGE);
		// The owner window is the parent itself, its window ancestor, or null. Only a Frame's
		// title replaces the Question title.
		java.awt.Window window = (parent instanceof java.awt.Window ? (java.awt.Window) parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent));
		if (window instanceof java.awt.Frame) dialog.setTitle(((java.awt.Frame) window).getTitle());
		return dialog;
	}

	public static ChoiceDialog createQuestion(Component parent) {
		return new ChoiceDialog(parent, text("TITLE_QUESTION"), JOptionPane.QUESTION_MESSAGE);
	}

	public static ChoiceDialog createWarning(Component parent) {
		return new ChoiceDialog(parent, text("TITLE_WARNING"), JOptionPane.WARNING_MESSAGE);
	}

	public static ChoiceDialog createError(Component parent) {
		return new ChoiceDialog(parent, text("TITLE_ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static ChoiceDialog createConfirmation(Component parent) {
		return new ChoiceDialog(parent, text("TITLE_CONFIRMATION"), JOptionPane.QUESTION_MESSAGE);
	}

	public static ChoiceDialog createSupportDialog(Component parent) {
		return new ChoiceDialog(parent, text("TITLE_SUPPORT"), JOptionPane.INFORMATION_MESSAGE);
	}

	/** Shows the dialog and returns the index of the pressed button, or {@link #CLOSED_OPTION}. */
	public int showDialog() {
		return showAndWait();
	}

	/** Asks a yes/cancel question; true only for yes. */
	private static boolean confirm(ChoiceDialog dialog, String message, String yesText, String helpId) {
		// Yes is added before Cancel, so index 0 means yes. Cancel, Escape and closing the window
		// all give a value other than 0, and so count as a refusal.
		dialog.setMessage(message);
		// Yes must be added before Cancel whether or not its text is replaced, since index 0 is
		// read as yes.
		if (yesText != null) dialog.getButton(BUTTON_YES).setText(yesText);
		else dialog.getButton(BUTTON_YES);
		dialog.getButton(BUTTON_CANCEL);
		// Cancel, not yes, is the default option.
		dialog.setDefaultOption(1);
		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		dialog.setHelpId(helpId);
		return dialog.showDialog() == 0;
	}

	/**
	 * Asks whether to exit although tasks are still running. On refusal the task view gets the
	 * focus, so the running tasks can be seen.
	 */
	public static boolean confirmExit(Component parent, Component taskView, Component anchor) {
		ChoiceDialog dialog = createWarning(parent);
		boolean exit = confirm(dialog, text("ASK_EXIT"), text("BUTTON_EXIT"), null);
		// The task view gets the focus only on refusal and only when one is given.
		if (!exit && taskView != null) taskView.requestFocusInWindow();
		return exit;
	}

	/** Asks whether to reset the cryptography policy from the given directory and restart. */
	public static boolean confirmPolicyInstall(Component parent, String prefixDir) {
		// A null directory is shown as "null" rather than failing.
		return confirm(createConfirmation(parent), text("ASK_POLICY_INSTALL").replace("(%dir%)", String.valueOf(prefixDir)),
				text("BUTTON_RESTART"), null);
	}

	/** Tells that the key strength is limited and asks whether to install the policy and restart. */
	public static boolean showJcePolicyDialog(Component parent, String javaVersion, String policyUrl) {
		// A null version is shown as "null", and a null address as "-".
		String message = text("ASK_JCE_POLICY").replace("(%version%)", String.valueOf(javaVersion))
				.replace("(%url%)", policyUrl == null ? "-" : policyUrl);
		return confirm(createWarning(parent), message, null, null);
	}

	/** Asks whether the existing file may be overwritten. */
	public static boolean confirmOverwrite(Component parent, File file, String helpId) {
		// The file must not be null.
		return confirm(createQuestion(parent), overwriteMessage(file.getPath()), text("BUTTON_OVERWRITE"), helpId);
	}

	/**
	 * Asks whether the existing file object may be overwritten; the name shown is the given one, or
	 * the object's address without its password when that is null.
	 */
	public static boolean confirmOverwrite(Component parent, FileObject file, String displayName, String helpId) {
		// The file object is read only when no display name is given.
		String name = (displayName != null ? displayName : file.getName().getFriendlyURI());
		return confirm(createQuestion(parent), overwriteMessage(name), text("BUTTON_OVERWRITE"), helpId);
	}

	/**
	 * Gives the question whether a file may be overwritten.
	 *
	 * @param name the name of the file, shown escaped
	 * @return the question
	 */
	public static String overwriteMessage(String name) {
		// The name is escaped so that characters such as "<" or "&" in it are not read as part of
		// the message's HTML.
		return text("ASK_OVERWRITE").replace("(%file%)", Strings.escapeHtml(name));
	}
}
