package com.lf.digester.source;

import com.lf.commons.swing.TabCloseComponent;

import java.awt.event.ActionEvent;

/**
 * Handles an action of a {@link TransferPreviewPanel} on the event dispatch thread: the close button
 * of a tab, shown on the selected tab only, removes that tab and its target set.
 */
public class ActionEventTask implements Runnable
{
	protected final TransferPreviewPanel panel;
	protected final ActionEvent event;

	/**
	 * Creates the task.
	 *
	 * @param panel the panel
	 * @param event the action
	 */
	public ActionEventTask(TransferPreviewPanel panel, ActionEvent event)
	{
		this.panel = panel;
		this.event = event;
	}

	@Override
	public void run()
	{
		// Any other action command is ignored. Because the close button shows only on the selected
		// tab, closing the selected tab closes the clicked one.
		if (TabCloseComponent.closeCommand().equals(event.getActionCommand()))
			panel.closeSelectedTab();
	}
}
