package com.lf.digester.limits;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Validates the limits of the {@link DataLimitsPanel} on every change of its text fields, so an
 * invalid value is marked at once.
 */
class LimitsDocumentListener implements DocumentListener
{
	final DataLimitsPanel panel;

	LimitsDocumentListener(DataLimitsPanel panel)
	{
		this.panel = panel;
	}

	public void insertUpdate(DocumentEvent e)
	{
		// Each insertion revalidates the whole panel, not just the edited field.
		panel.validateInput();
	}

	public void removeUpdate(DocumentEvent e)
	{
		panel.validateInput();
	}

	/**
	 * Attribute changes also revalidate, though the text itself is unchanged.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		panel.validateInput();
	}
}
