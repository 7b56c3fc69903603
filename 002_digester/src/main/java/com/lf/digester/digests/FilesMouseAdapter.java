package com.lf.digester.digests;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Opens the popup menu of the files table of a {@link DigestBrowserPanel}.
 */
public class FilesMouseAdapter extends FileDigestsMouseAdapter
{
	/**
	 * Creates the adapter.
	 *
	 * @param panel the panel
	 */
	public FilesMouseAdapter(DigestBrowserPanel panel)
	{
		super(panel);
	}

	/**
	 * Both overrides point the inherited popup handling at the files table and its own menu.
	 */
	@Override
	protected JTable getTable()
	{
		return panel.filesTable;
	}

	@Override
	protected JPopupMenu getMenu()
	{
		return panel.fileMenu;
	}
}
