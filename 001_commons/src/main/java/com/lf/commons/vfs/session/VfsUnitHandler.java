package com.lf.commons.vfs.session;

import com.lf.commons.swing.Components;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the menu items, tool bar buttons and connection combo of a {@link VfsSessionManager} in
 * step with the unit: when it is shown or hidden, when its tabs or its selected tab change and
 * when it is added to or removed from a dock.
 */
public class VfsUnitHandler implements ChangeListener, HierarchyListener {

	/** The manager. */
	protected final VfsSessionManager manager;

	/**
	 * Creates the handler and lets it listen to the manager.
	 *
	 * @param manager the manager
	 */
	public VfsUnitHandler(VfsSessionManager manager) {
		this.manager = manager;
		// Registering here ties the handler to this manager as soon as it is made.
		manager.addChangeListener(this);
		manager.addHierarchyListener(this);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		update();
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		// Only a change of the showing state counts; other hierarchy changes are ignored.
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
			update();
	}

	private void update() {
		// updateItemStates runs later on the event thread, whichever thread fired the event.
		Components.invokeSoon(manager::updateItemStates);
	}
}
