package com.lf.commons.ui.editor;

import java.util.Vector;

/**
 * The files opened last, the most recent first: a local {@link java.io.File} or a
 * {@link com.lf.vfslib.net.VFSURI}. A file opened again moves to the front; the oldest drops out
 * beyond {@link #MAX} entries.
 */
class RecentList {

	/** The most entries kept. */
	static final int MAX = 10;

	private final Vector<Object> items = new Vector<Object>();

	/**
	 * Puts a file at the front.
	 *
	 * @param item the file
	 */
	void add(Object item) {
		// An equal entry is removed first, so a file opened again moves to the front instead of
		// appearing twice.
		items.remove(item);
		items.add(0, item);
		// Example: with 10 entries, adding a new one drops the oldest.
		if (items.size() > MAX)
			items.setSize(MAX);
	}

	/**
	 * Gets the entries, the most recent first; the menu item of entry i has the action command
	 * "i_mode".
	 *
	 * @return the entries
	 */
	Vector<Object> getItems() {
		// This is the list itself, not a copy.
		return items;
	}

	/**
	 * Empties the list.
	 */
	void clear() {
		items.clear();
	}
}
