package com.lf.commons.gui.selector;

/**
 * Told of the entries added, removed or renamed in a {@link SelectorPanel}.
 */
public interface SelectorListener {

	/** An entry was added; for a copy, the second name is the copied entry, else null. */
	int ADDED = 1;

	/** An entry was removed. */
	int REMOVED = 2;

	/** An entry was renamed to the second name. */
	int RENAMED = 3;

	/**
	 * @param panel the selector
	 * @param operation {@link #ADDED}, {@link #REMOVED} or {@link #RENAMED}
	 * @param name the id of the entry
	 * @param newName the copied entry for a copy, the new id for a rename, else null
	 */
	void entryChanged(SelectorPanel panel, int operation, String name, String newName);
}
