package com.lf.commons.util.resize;

/**
 * Hears a resizable window being dragged to a new size, expanded or collapsed.
 */
public interface ResizeListener {

	/**
	 * Called while the size is dragged.
	 *
	 * @param e the event
	 */
	void dragged(ResizeEvent e);

	/**
	 * Called when the window is to be expanded.
	 *
	 * @param e the event
	 */
	void expand(ResizeEvent e);

	/**
	 * Called when the window is to be collapsed.
	 *
	 * @param e the event
	 */
	void collapse(ResizeEvent e);
}
