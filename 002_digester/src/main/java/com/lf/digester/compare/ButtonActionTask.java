/*
 * Holds one action event from CompareDigestDialog and, when run, picks a branch by comparing the
 * event source by identity with the dialog's root pane and buttons: it hides the dialog, compares
 * the two digest fields, pastes clipboard text, clears the value field or opens help. The dialog's
 * actionPerformed posts it with invokeLater, so it runs on the event dispatch thread.
 */
package com.lf.digester.compare;

import com.lf.commons.core.Help;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.message.MessageLabel;
import com.lf.digester.core.Digester;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

class ButtonActionTask implements Runnable {

	final ActionEvent event;

	final CompareDigestDialog dialog;

	ButtonActionTask(CompareDigestDialog dialog, ActionEvent e) {
		this.dialog = dialog;
		this.event = e;
	}

	@Override
	public void run() {
		// handle all actions in event dispatch thread
		Object source = this.event.getSource();

		//====================
		// Close button
		//--------------------
		if (source == this.dialog.getRootPane() || source == this.dialog.buttonClose_I18N) {
			// hide dialog
			this.dialog.setVisible(false);
		}

		//====================
		// Compare button
		//--------------------
		else if (source == this.dialog.buttonCompare_I18N) {
			// Both sides are trimmed and lower-cased, so a reference "AB12" and an input " ab12 "
			// count as equal; only other characters can cause a mismatch.
			String digestValue = this.dialog.textFieldDigest_I18N.getText().trim().toLowerCase();
			String compareValue = this.dialog.textFieldValue_I18N.getText().trim().toLowerCase();
			if (digestValue.equals(compareValue)) {
				String message = Digester.getClassText(CompareDigestDialog.class, "STATUS_OK");
				this.dialog.messageLabel.showMessage(message, MessageLabel.OK);
			} else {
				String message = Digester.getClassText(CompareDigestDialog.class, "STATUS_MISMATCH");
				this.dialog.messageLabel.showMessage(message, MessageLabel.ERROR);
			}
		}

		//====================
		// Clipboard button
		//--------------------
		else if (source == this.dialog.buttonClipboard_I18N) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard systemClipboard = toolkit.getSystemClipboard();
			// Returns without any status message when the clipboard can't be used or holds no
			// text.
			if (!Components.isAccessible(systemClipboard)) {
				return;
			}

			if (!systemClipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				return;
			}

			try {
				// paste from clipboard
				Object data = systemClipboard.getData(DataFlavor.stringFlavor);
				String value = String.valueOf(data);
				// Setting the text fires the dialog's document listener, which clears the status
				// message and enables Compare and Clear if the pasted text is not blank.
				this.dialog.textFieldValue_I18N.setText(value);
			} catch (Exception ex) {
				// ignore
			}
		}

		//====================
		// Clear button
		//--------------------
		else if (source == this.dialog.buttonClear_I18N) {
			// When the field held text, emptying it fires removeUpdate, which disables Compare and
			// Clear again.
			this.dialog.textFieldValue_I18N.setText("");
		}

		//====================
		// Help button
		//--------------------
		else if (source == this.dialog.buttonHelp) {
			// helpTopic may be null, but the Help button is enabled only by setHelpTopic with a
			// non-null topic.
			Help.showHelp(this.dialog.helpTopic);
		}

	}
}
