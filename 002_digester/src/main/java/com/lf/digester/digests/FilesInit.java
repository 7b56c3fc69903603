package com.lf.digester.digests;

/**
 * Installs the model of a set-up in the files table of a {@link DigestBrowserPanel}.
 */
public class FilesInit extends FileDigestsInit
{
	/**
	 * Creates the runnable.
	 *
	 * @param panel the panel
	 * @param setup the set-up of the table
	 */
	public FilesInit(DigestBrowserPanel panel, FilesSetup setup)
	{
		// Targets the files table. The model comes from the given files set-up.
		super(panel.filesTable, setup);
	}
}
