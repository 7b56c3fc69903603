package com.lf.commons.support.panel;

/**
 * Told after the window of a panel was resized, so the panel can lay itself out again.
 */
public interface ResizeCallback {

	/**
	 * Called after the window was resized.
	 */
	void onResized();
}
