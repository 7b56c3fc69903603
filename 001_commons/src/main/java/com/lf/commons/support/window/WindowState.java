package com.lf.commons.support.window;

/**
 * What closing the frame of a docked window does.
 */
public enum WindowState {

	/** The window is hidden and stays in the dock. */
	HIDE,

	/** The window is closed out of the dock. */
	CLOSE
}
