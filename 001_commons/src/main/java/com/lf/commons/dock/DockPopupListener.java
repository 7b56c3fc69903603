package com.lf.commons.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the owner's popup menu on a popup trigger.
 */
class DockPopupListener extends MouseAdapter {
	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
			// Both press and release are checked because platforms differ in which of the two
			// events reports the popup trigger.
			showPopup(e);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
			showPopup(e);
	}
	
	/** The owner. */
	final DockHost owner;
	
	/**
	 * @param owner the owner holding the popup menu
	 */
	DockPopupListener(DockHost owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Show popup.
	 *
	 * @param e the e
	 */
	private void showPopup(MouseEvent e) {
			// The owner's popupMenu must be non-null whenever a trigger reaches this point.
			if (e.isPopupTrigger()) {
					owner.popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
	}
}
