package com.lf.digester.digests;

import java.awt.event.ActionEvent;

/**
 * Handles an action of a {@link FileTablePanel} on the event dispatch thread: the ignored toggle
 * rebuilds the rows.
 */
public class PanelActionTask implements Runnable
{
	protected final FileTablePanel panel;
	protected final ActionEvent event;

	/**
	 * Creates the task.
	 *
	 * @param panel the panel
	 * @param event the action
	 */
	public PanelActionTask(FileTablePanel panel, ActionEvent event)
	{
		this.panel = panel;
		this.event = event;
	}

	@Override
	public void run()
	{
		// The source is compared by identity with the ignored toggle. Actions from other sources
		// do nothing.
		if (event.getSource() == panel.toggleButtonIgnored_I18N)
			panel.refreshTable();
	}
}
