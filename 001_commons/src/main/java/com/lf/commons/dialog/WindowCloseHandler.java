package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This allows a dialog to close when one hits the X button on a window.
 */
class WindowCloseHandler extends WindowAdapter {
	final ActionDialog dialog;

	/**
	 * The handler keeps the dialog it was built for and acts only on that dialog.
	 */
	WindowCloseHandler(ActionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window is routed through the dialog's own action handling, using the same
		// command a dismissing keystroke would send, so the X button and that keystroke take one
		// path.
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
