package com.lf.commons.support;

import java.awt.Dimension;

/**
 * A window whose size can be read and set, as {@link java.awt.Window} does.
 */
public interface ResizableWindow {

	/**
	 * Gets the size.
	 *
	 * @return the size
	 */
	Dimension getSize();

	/**
	 * Sets the size.
	 *
	 * @param width the width
	 * @param height the height
	 */
	void setSize(int width, int height);
}
