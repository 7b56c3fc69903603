package com.lf.commons.dock.tabs;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.DockListener;
import com.lf.commons.dock.DockedWindow;
import com.lf.commons.dock.search.FileSearchOptions;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tab group in which the user selects the files to work on. Listeners hear when the selection
 * changes; a dock listener hears when the group's window is shown, hidden or removed.
 */
@SuppressWarnings("serial")
public abstract class SelectionGroup extends TabGroup {

	private final Vector<ChangeListener> selectionListeners = new Vector<ChangeListener>();
	private FileSearchOptions searchOptions = null;
	/** The listener told when the unit's window is shown, hidden or removed, or null. */
	protected DockListener dockListener = null;

	/**
	 * Adds a listener told when the selected files change.
	 *
	 * @param listener the listener
	 */
	public void addSelectionListener(ChangeListener listener) {
		if (listener != null && !selectionListeners.contains(listener))
			selectionListeners.add(listener);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener the listener
	 */
	public void removeSelectionListener(ChangeListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Tells the listeners that the selected files changed.
	 */
	public void fireSelectionChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : selectionListeners.toArray(new ChangeListener[0]))
			l.stateChanged(event);
	}

	@Override
	public void selectionChanged(int selectionEvent) {
		super.selectionChanged(selectionEvent);
		fireSelectionChanged();
	}

	/**
	 * Sets the options of searches started here.
	 *
	 * @param options the options
	 */
	public void setSearchOptions(FileSearchOptions options) {
		this.searchOptions = options;
	}

	/**
	 * Gets the options of searches started here.
	 *
	 * @return the options or null
	 */
	public FileSearchOptions getSearchOptions() {
		return searchOptions;
	}

	/**
	 * Sets the listener told when the unit's window is shown, hidden or removed.
	 *
	 * @param listener the listener
	 */
	public void setDockListener(DockListener listener) {
		dockListener = listener;
	}

	@Override
	public void shown(int index) {
		super.shown(index);
		Dock dock = getDock();
		DockedWindow window = dock != null ? dock.getWindow(this) : null;
		if (dockListener != null && window != null)
			dockListener.showWindow(window, index);
	}

	@Override
	public void minimized(int index) {
		if (dockListener != null)
			dockListener.detachWindow(index);
	}

	@Override
	public void detached(Dock dock, int index) {
		DockedWindow window = dock.getWindow(this);
		if (dockListener != null && window != null)
			dockListener.removeWindow(window);
		super.detached(dock, index);
	}
}
