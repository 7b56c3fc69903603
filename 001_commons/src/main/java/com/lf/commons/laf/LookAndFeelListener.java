package com.lf.commons.laf;

/**
 * Learns of the look and feel that the {@link LafManager} applied.
 */
public interface LookAndFeelListener {

	/**
	 * Tells the look and feel just applied.
	 * @param plaf The class name of the look and feel
	 * @param theme The theme (null for none)
	 */
	void setLookAndFeel(String plaf, String theme);

	/**
	 * Tells that the look and feel is in place: all windows show it.
	 */
	void onReady();
}
