package com.lf.digester.digests;

import javax.swing.JTable;

/**
 * Installs the model of a set-up in the file digests table of a {@link DigestBrowserPanel}; runs on
 * the event dispatch thread.
 */
public class FileDigestsInit implements Runnable
{
	protected final JTable table;
	protected final FileDigestsSetup setup;

	/**
	 * Creates the runnable.
	 *
	 * @param panel the panel
	 * @param setup the set-up of the table
	 */
	public FileDigestsInit(DigestBrowserPanel panel, FileDigestsSetup setup)
	{
		this(panel.fileDigestsTable, setup);
	}

	/**
	 * Lets the subclasses install their own set-up in another table of the same panel.
	 */
	protected FileDigestsInit(JTable table, FileDigestsSetup setup)
	{
		this.table = table;
		this.setup = setup;
	}

	@Override
	public void run()
	{
		// Replaces the whole model. Rows, names and classes then come from the set-up's model
		// rather than any earlier one.
		table.setModel(setup.getModel());
	}
}
