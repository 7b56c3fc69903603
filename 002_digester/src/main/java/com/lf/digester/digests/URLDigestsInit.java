package com.lf.digester.digests;

/**
 * Installs the model of a set-up in the URL digests table of a {@link DigestBrowserPanel}.
 */
public class URLDigestsInit extends FileDigestsInit
{
	/**
	 * Creates the runnable.
	 *
	 * @param panel the panel
	 * @param setup the set-up of the table
	 */
	public URLDigestsInit(DigestBrowserPanel panel, URLDigestsSetup setup)
	{
		// Targets the URL digests table. The model comes from the given URL digests set-up.
		super(panel.urlDigestsTable, setup);
	}
}
