package com.lf.digester.digests;

import javax.swing.table.AbstractTableModel;

/**
 * The model of the table of a {@link FileTablePanel} before the panel has its rows: the given rows
 * and column names, with the column classes of the panel.
 */
public class FileTableModel extends AbstractTableModel
{
	protected final FileTablePanel panel;
	protected final Object[][] rows;
	protected final String[] columnNames;

	/**
	 * Creates the model.
	 *
	 * @param panel the panel
	 * @param rows the rows
	 * @param columnNames the column names
	 */
	public FileTableModel(FileTablePanel panel, Object[][] rows, String[] columnNames)
	{
		this.panel = panel;
		this.rows = rows;
		this.columnNames = columnNames;
	}

	/** @return the rows shown */
	protected Object[][] getRows()
	{
		// Subclasses override this to read rows held elsewhere. Here the rows stay those given at
		// creation.
		return rows;
	}

	@Override
	public int getRowCount()
	{
		return getRows().length;
	}

	@Override
	public int getColumnCount()
	{
		// The count comes from the names, so every row must hold at least this many cells.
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
		// The panel's classes are read on every call, so a later array takes effect. Columns past
		// its end fall back to Object.
		return column < panel.columnClasses.length ? panel.columnClasses[column] : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return getRows()[row][column];
	}
}
