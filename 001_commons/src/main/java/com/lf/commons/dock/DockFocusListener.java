/*
 * Tracks permanent focus changes. When a valid component gains focus, the owner selects the first
 * docked window whose component is that component or contains it, and is then told of the new
 * focus owner. Temporary focus changes, and a set focusDisabled flag, leave everything untouched.
 */
package com.lf.commons.dock;

import javax.swing.SwingUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * DockFocusListener is invoked at focus gained
 */
class DockFocusListener extends FocusAdapter {
	
	/* (non-Javadoc)
	 * @see java.awt.event.FocusAdapter#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent event) {
			if (event.isTemporary()) return;
			
			Object source = event.getSource();
			if (!owner.focusDisabled && source instanceof Component) {
					Component c = (Component) source;
					// A component that still needs layout is ignored entirely, so neither
					// selection nor focus is updated.
					if (!c.isValid()) 
						return;
					for (DockedWindow window : owner.getAllWindows()) {
							Component wc = window.getComponent();
							if (wc instanceof Container) {
									if (SwingUtilities.isDescendingFrom(c, wc) || c == wc) {
											owner.setSelectedWindow(window);
											break;
									}
							} else if (c == wc) {
									owner.setSelectedWindow(window);
									break;
							}
					}
					// This runs even when no docked window matched the component.
					owner.updateFocus(owner,c);
			}
	}
	
	/** The owner. */
	final DockHost owner;
	
	/**
	 * @param owner the owner whose windows are tracked
	 */
	DockFocusListener(DockHost owner) {
		super();
		this.owner = owner;
	}
}
