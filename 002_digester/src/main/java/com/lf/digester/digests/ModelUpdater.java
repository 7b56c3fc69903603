package com.lf.digester.digests;

/**
 * The model of the table of a {@link FileTablePanel}: it shows the rows the panel currently holds
 * under the panel's column names.
 */
public class ModelUpdater extends FileTableModel
{
	/**
	 * Creates the model.
	 *
	 * @param panel the panel
	 */
	public ModelUpdater(FileTablePanel panel)
	{
		super(panel, new Object[0][], panel.columnNames);
	}

	@Override
	protected Object[][] getRows()
	{
		// The panel's rows are read on every call, so refreshed rows show without a new model.
		// Until the panel has rows, the model is empty.
		return panel.rows != null ? panel.rows : rows;
	}
}
