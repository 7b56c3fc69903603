package com.lf.digester.digests;

/**
 * The set-up of the files table of a {@link DigestBrowserPanel}.
 */
public class FilesSetup extends FileDigestsSetup
{
	/**
	 * Creates the set-up.
	 *
	 * @param panel the panel
	 */
	public FilesSetup(DigestBrowserPanel panel)
	{
		// Starts empty, labelled with the panel's file column names.
		super(new FilesTableModel(panel, new Object[0][], panel.fileColumnNames));
	}
}
