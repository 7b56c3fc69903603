package com.lf.commons.laf;

/**
 * Access to the look and feel manager.
 */
public final class Laf {

	/**
	 * Static access only; it hands out the shared LafManager.
	 */
	private Laf() {
	}

	/** @return The look and feel manager */
	public static LafManager getManager() {
		return LafManager.getInstance();
	}
}
