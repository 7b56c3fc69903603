package com.lf.commons.dock;

import com.lf.commons.dock.vfs.FileObjectSelection;

/**
 * Finds units of a dock.
 */
public class Docks {

	/**
	 * Holds only static lookups and is never instantiated.
	 */
	private Docks() {
	}

	/**
	 * Finds the network file browser of a dock.
	 *
	 * @param dock the dock
	 * @return the browser, or null when the dock has none
	 */
	public static FileObjectSelection findFileObjectSelection(Dock dock) {
		// A null dock finds nothing, so the result is null.
		Unit[] units = dock != null ? dock.getUnits(FileObjectSelection.class) : new Unit[0];
		// Only the first of several matches is returned.
		return units.length > 0 ? (FileObjectSelection) units[0] : null;
	}
}
