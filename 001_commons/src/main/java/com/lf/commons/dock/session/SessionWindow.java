package com.lf.commons.dock.session;

import com.lf.commons.dock.Unit;

/**
 * A docked unit that shows documents, each as a {@link DatabaseSession}.
 */
public interface SessionWindow extends Unit {

	/**
	 * Adds a document and selects it.
	 *
	 * @param session the document
	 */
	void addSession(DatabaseSession session);

	/**
	 * Tells if the unit may be shown by the dock now.
	 *
	 * @return true if it may
	 */
	boolean canShow();

	/**
	 * Tells if the unit is on the screen.
	 *
	 * @return true if showing
	 */
	boolean isShowing();
}
