package com.lf.digester.compare;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the compare dialog when its window is closed, as the Close button does.
 */
class CloseWindowListener extends WindowAdapter {

	final CompareDigestDialog dialog;

	CloseWindowListener(CompareDigestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Hidden rather than disposed, so the same dialog can be shown again.
		this.dialog.setVisible(false);
	}
}
