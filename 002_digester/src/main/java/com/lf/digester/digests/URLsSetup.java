package com.lf.digester.digests;

/**
 * The set-up of the URLs table of a {@link DigestBrowserPanel}.
 */
public class URLsSetup extends FileDigestsSetup
{
	/**
	 * Creates the set-up.
	 *
	 * @param panel the panel
	 */
	public URLsSetup(DigestBrowserPanel panel)
	{
		// Starts empty, labelled with the panel's URL column names.
		super(new URLsTableModel(panel, new Object[0][], panel.urlColumnNames));
	}
}
