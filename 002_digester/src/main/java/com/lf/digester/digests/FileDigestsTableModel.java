package com.lf.digester.digests;

import javax.swing.table.AbstractTableModel;

/**
 * The model of the file digests table of a {@link DigestBrowserPanel}: it shows the rows and column
 * classes the panel currently holds, or the given rows until the panel has built its own.
 */
public class FileDigestsTableModel extends AbstractTableModel
{
	protected final DigestBrowserPanel panel;
	protected final Object[][] rows;
	protected final String[] columnNames;

	/**
	 * Creates the model.
	 *
	 * @param panel the panel whose rows are shown
	 * @param rows the rows shown until the panel has rows
	 * @param columnNames the column names
	 */
	public FileDigestsTableModel(DigestBrowserPanel panel, Object[][] rows, String[] columnNames)
	{
		this.panel = panel;
		this.rows = rows;
		this.columnNames = columnNames;
	}

	/** @return the rows the panel holds for this table, or null */
	protected Object[][] panelRows()
	{
		return panel.digestRows;
	}

	/** @return the column classes the panel declares for this table */
	protected Class[] columnClasses()
	{
		return panel.digestColumnClasses;
	}

	private Object[][] currentRows()
	{
		Object[][] current = panelRows();
		// The panel's rows win whenever they are not null, so rebuilt rows show without a new
		// model. The given rows only cover the time before that.
		return current != null ? current : rows;
	}

	@Override
	public int getRowCount()
	{
		return currentRows().length;
	}

	@Override
	public int getColumnCount()
	{
		// The count comes from the names, not the rows, so every row must hold at least this many
		// cells.
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	@Override
	public Class getColumnClass(int column)
	{
		Class[] classes = columnClasses();
		// Columns past the declared classes fall back to Object and render as text.
		return column < classes.length ? classes[column] : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return currentRows()[row][column];
	}
}
