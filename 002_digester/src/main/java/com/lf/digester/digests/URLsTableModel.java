package com.lf.digester.digests;

/**
 * The model of the URLs table of a {@link DigestBrowserPanel}.
 */
public class URLsTableModel extends FileDigestsTableModel
{
	/**
	 * Creates the model.
	 *
	 * @param panel the panel whose rows are shown
	 * @param rows the rows shown until the panel has rows
	 * @param columnNames the column names
	 */
	public URLsTableModel(DigestBrowserPanel panel, Object[][] rows, String[] columnNames)
	{
		super(panel, rows, columnNames);
	}

	/**
	 * Reads the panel's URL rows and classes. Null rows still fall back to the given rows.
	 */
	@Override
	protected Object[][] panelRows()
	{
		return panel.urlRows;
	}

	@Override
	protected Class[] columnClasses()
	{
		return panel.urlColumnClasses;
	}
}
