package com.lf.digester.digests;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Opens the popup menu of the URLs table of a {@link DigestBrowserPanel}.
 */
public class URLsMouseAdapter extends FileDigestsMouseAdapter
{
	/**
	 * Creates the adapter.
	 *
	 * @param panel the panel
	 */
	public URLsMouseAdapter(DigestBrowserPanel panel)
	{
		super(panel);
	}

	/**
	 * Both overrides point the inherited popup handling at the URLs table and its menu.
	 */
	@Override
	protected JTable getTable()
	{
		return panel.urlsTable;
	}

	@Override
	protected JPopupMenu getMenu()
	{
		return panel.urlMenu;
	}
}
