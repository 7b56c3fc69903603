package com.lf.commons.dock;

/**
 * The Interface DockListener.
 */
public interface DockListener {
	
	/**
	 * Clear.
	 */
	void clear();
	
	/**
	 * Sets the divider size.
	 *
	 * @param size the new divider size
	 */
	void setDividerSize(int size);
	
	/**
	 * Show window.
	 *
	 * @param dockedWindow the docked window
	 * @param location the location
	 */
	void showWindow(DockedWindow dockedWindow, int location);
	
	/**
	 * Detach window.
	 *
	 * @param location the location
	 */
	void detachWindow(int location);
	
	/**
	 * Removes the window.
	 *
	 * @param w the w
	 */
	void removeWindow(DockedWindow w);
}
