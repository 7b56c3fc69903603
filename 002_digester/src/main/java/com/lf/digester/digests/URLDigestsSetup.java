package com.lf.digester.digests;

/**
 * The set-up of the URL digests table of a {@link DigestBrowserPanel}.
 */
public class URLDigestsSetup extends FileDigestsSetup
{
	/**
	 * Creates the set-up.
	 *
	 * @param panel the panel
	 */
	public URLDigestsSetup(DigestBrowserPanel panel)
	{
		// Starts empty, labelled with the panel's URL digest column names.
		super(new URLDigestsTableModel(panel, new Object[0][], panel.urlDigestColumnNames));
	}
}
