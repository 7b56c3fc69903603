package com.lf.digester.compare;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Hides the compare dialog when Escape is pressed in its value field.
 */
class EscapeKeyListener extends KeyAdapter {

	final CompareDigestDialog dialog;

	EscapeKeyListener(CompareDigestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only Escape hides the dialog; other keys reach the field unchanged.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.dialog.setVisible(false);
		}
	}
}
