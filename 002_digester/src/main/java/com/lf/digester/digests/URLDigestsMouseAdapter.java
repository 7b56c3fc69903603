package com.lf.digester.digests;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Opens the popup menu of the URL digests table of a {@link DigestBrowserPanel}.
 */
public class URLDigestsMouseAdapter extends FileDigestsMouseAdapter
{
	/**
	 * Creates the adapter.
	 *
	 * @param panel the panel
	 */
	public URLDigestsMouseAdapter(DigestBrowserPanel panel)
	{
		super(panel);
	}

	/**
	 * Both overrides point the inherited popup handling at the URL digests table and its menu.
	 */
	@Override
	protected JTable getTable()
	{
		return panel.urlDigestsTable;
	}

	@Override
	protected JPopupMenu getMenu()
	{
		return panel.urlDigestMenu;
	}
}
