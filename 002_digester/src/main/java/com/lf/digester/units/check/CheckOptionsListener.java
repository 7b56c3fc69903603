package com.lf.digester.units.check;

import com.lf.digester.check2.CheckOptionsPanel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells the check options panel of a changed selection in the file system or network window, so
 * that it enables its buttons for the selected files.
 */
public class CheckOptionsListener implements ChangeListener {

	private final CheckOptionsPanel panel;

	/**
	 * Creates the listener.
	 *
	 * @param panel the check options panel
	 */
	public CheckOptionsListener(CheckOptionsPanel panel) {
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e) {
		this.panel.stateChanged(e);
	}
}
