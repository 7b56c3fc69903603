package com.lf.digester.digests;

/**
 * The model of the files table of a {@link DigestBrowserPanel}.
 */
public class FilesTableModel extends FileDigestsTableModel
{
	/**
	 * Creates the model.
	 *
	 * @param panel the panel whose rows are shown
	 * @param rows the rows shown until the panel has rows
	 * @param columnNames the column names
	 */
	public FilesTableModel(DigestBrowserPanel panel, Object[][] rows, String[] columnNames)
	{
		super(panel, rows, columnNames);
	}

	/**
	 * Reads the panel's file rows and classes. Null rows still fall back to the given rows.
	 */
	@Override
	protected Object[][] panelRows()
	{
		return panel.fileRows;
	}

	@Override
	protected Class[] columnClasses()
	{
		return panel.fileColumnClasses;
	}
}
