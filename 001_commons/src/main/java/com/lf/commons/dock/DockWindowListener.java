package com.lf.commons.dock;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Selects the docked window whose component fills a frame that gains focus.
 */
class DockWindowListener extends WindowAdapter {
	

	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowGainedFocus(java.awt.event.WindowEvent)
	 */
	public void windowGainedFocus(WindowEvent event) {
			// The cast assumes a JFrame. Any failure, including a ClassCastException, is printed
			// and the focus event is otherwise ignored.
			try {
					JFrame j = (JFrame) event.getWindow();
					if (j.getContentPane().getComponentCount() < 1) return;
					
					// Only the first child of the content pane is compared, by identity, with each
					// window's component.
					Component c = j.getContentPane().getComponent(0);
					for (DockedWindow w : owner.getWindows()) {
							if (w.getComponent() == c) {
									owner.setSelectedWindow(w);
									break;
							}
					}
			} catch (Exception e) {
					e.printStackTrace();
			}
	}
	
	/** The owner. */
	final DockHost owner;
	
	/** 
	 * Instantiates a new dock window listener.
	 *
	 * @param owner the owner.
	 */
	DockWindowListener(DockHost owner) {
		super();
		this.owner = owner;
	}

}
