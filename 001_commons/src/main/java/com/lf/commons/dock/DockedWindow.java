package com.lf.commons.dock;

import java.awt.Component;

/**
 * A window of a {@link DockHost}: a component placed at one of the host's locations, with the
 * size it takes there, or floating in a frame of its own.
 */
public interface DockedWindow {

	/**
	 * Gets the component of the window.
	 *
	 * @return the component
	 */
	Component getComponent();

	/**
	 * Gets the width the window takes at a left or right location.
	 *
	 * @return the width
	 */
	int getPreferredWidth();

	/**
	 * Sets the width the window takes at a left or right location.
	 *
	 * @param width the width
	 */
	void setPreferredWidth(int width);

	/**
	 * Gets the height the window takes at a top or bottom location.
	 *
	 * @return the height
	 */
	int getPreferredHeight();

	/**
	 * Sets the height the window takes at a top or bottom location.
	 *
	 * @param height the height
	 */
	void setPreferredHeight(int height);

	/**
	 * Tells if the window keeps its size when the host is resized.
	 *
	 * @return true if the size is fixed
	 */
	boolean isFill();

	/**
	 * Tells if the window floats in a frame of its own.
	 *
	 * @return true if floating
	 */
	boolean isFloating();

	/**
	 * Sets the state of the frame of a floating window, as the
	 * {@link java.awt.event.WindowEvent} ids WINDOW_ICONIFIED and WINDOW_DEICONIFIED tell it.
	 *
	 * @param state the state
	 */
	void setWindowState(int state);

	/**
	 * Gets the width at a left or right location, as the split layout of {@link DockManager}
	 * names it.
	 *
	 * @return the width
	 */
	default int getDockWidth() {
		// Defaults to the preferred width, so an implementer that overrides only the
		// preferred-size methods also serves the split layout. The two stay one value unless both
		// are overridden.
		return getPreferredWidth();
	}

	/**
	 * Sets the width at a left or right location.
	 *
	 * @param width the width
	 */
	default void setDockWidth(int width) {
		// Setting the dock width therefore changes the preferred width as well.
		setPreferredWidth(width);
	}

	/**
	 * Gets the height at a top or bottom location, as the split layout of {@link DockManager}
	 * names it.
	 *
	 * @return the height
	 */
	default int getDockHeight() {
		// Same pairing as the width: dock height and preferred height are one value by default.
		return getPreferredHeight();
	}

	/**
	 * Sets the height at a top or bottom location.
	 *
	 * @param height the height
	 */
	default void setDockHeight(int height) {
		setPreferredHeight(height);
	}
}
