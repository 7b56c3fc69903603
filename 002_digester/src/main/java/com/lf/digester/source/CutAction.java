package com.lf.digester.source;

import com.lf.commons.ui.file.FileEntry;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * The "cut" action of the table of a {@link SourceTargetPanel}: puts the selected entries on the
 * clipboard as text, one a line, and removes them from the panel.
 */
public class CutAction extends AbstractAction
{
	protected final SyncPanel owner;
	protected final SourceTargetPanel panel;

	/**
	 * Creates the action.
	 *
	 * @param owner the panel of the sync mapping
	 * @param name the name of the action
	 * @param panel the panel whose entries are cut
	 */
	public CutAction(SyncPanel owner, String name, SourceTargetPanel panel)
	{
		super(name);
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		int[] rows = panel.getTable().getSelectedRows();
		// With nothing selected, the clipboard is left as it was and nothing is deleted.
		if (rows.length == 0)
			return;
		StringBuilder text = new StringBuilder();
		for (int row : rows)
			text.append(((FileEntry) panel.getTable().getModel().getValueAt(row, 1)).source).append('\n');
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);

		// Removal goes through the panel's own delete-button handling, so it follows the same path
		// as a click.
		JButton button = panel.getDeleteButton();
		panel.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
	}
}
