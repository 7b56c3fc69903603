package com.lf.digester.digests;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Opens the popup menu of the file digests table of a {@link DigestBrowserPanel}. A row clicked
 * outside the selection becomes the selection first, so the menu acts on it.
 */
public class FileDigestsMouseAdapter extends MouseAdapter
{
	protected final DigestBrowserPanel panel;

	/**
	 * Creates the adapter.
	 *
	 * @param panel the panel
	 */
	public FileDigestsMouseAdapter(DigestBrowserPanel panel)
	{
		this.panel = panel;
	}

	/** @return the table */
	protected JTable getTable()
	{
		return panel.fileDigestsTable;
	}

	/** @return the popup menu of the table */
	protected JPopupMenu getMenu()
	{
		return panel.fileDigestMenu;
	}

	// The popup trigger comes with the press on some platforms and with the release on others.
	@Override
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		// Plain clicks return at once and keep the table's normal selection handling.
		if (!e.isPopupTrigger())
			return;
		JTable table = getTable();
		int row = table.rowAtPoint(e.getPoint());
		// A row of -1 means the point is outside all rows, and the selection is left alone. A row
		// that is already selected keeps a multi-row selection, so the menu acts on all of it.
		if (row >= 0 && !table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);
		// The coordinates are relative to the component that received the event.
		getMenu().show(e.getComponent(), e.getX(), e.getY());
	}
}
