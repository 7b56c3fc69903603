package com.lf.digester.digests;

/**
 * Installs the model of a set-up in the URLs table of a {@link DigestBrowserPanel}.
 */
public class URLsInit extends FileDigestsInit
{
	/**
	 * Creates the runnable.
	 *
	 * @param panel the panel
	 * @param setup the set-up of the table
	 */
	public URLsInit(DigestBrowserPanel panel, URLsSetup setup)
	{
		// Targets the URLs table. The model comes from the given URLs set-up.
		super(panel.urlsTable, setup);
	}
}
