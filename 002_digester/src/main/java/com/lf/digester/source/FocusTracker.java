package com.lf.digester.source;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Follows the focus of the source and target tables of a {@link SyncPanel}: the "Cut" and "Delete"
 * menu items act on the focused table, so their state is updated whenever a table gains or loses
 * the focus.
 */
public class FocusTracker implements FocusListener
{
	protected final SyncPanel owner;

	/**
	 * Creates the tracker.
	 *
	 * @param owner the panel
	 */
	public FocusTracker(SyncPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		// Gaining and losing focus both update, so the menu items follow the focus between the two
		// tables and away from them.
		owner.updateMenuState();
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		owner.updateMenuState();
	}
}
