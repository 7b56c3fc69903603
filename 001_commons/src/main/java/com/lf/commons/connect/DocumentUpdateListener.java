/*
 * Routes every insert, remove and attribute change of a Swing text document to the owning form's
 * updateConnection, so the form rebuilds its connection after each edit. The form's
 * documentListening flag gates all three handlers, and while it is false, edits pass with no
 * update.
 */
package com.lf.commons.connect;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentUpdateListener implements DocumentListener {

	final ConnectionForm owner;
	
	/**
	 * @param owner the form to update on document changes
	 */
	DocumentUpdateListener(ConnectionForm owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// Attribute-only changes count as edits too, so they also trigger a rebuild.
		if (owner.documentListening)
			owner.updateConnection();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		if (owner.documentListening)
			owner.updateConnection();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		if (owner.documentListening)
			owner.updateConnection();
	}
}
