package com.lf.digester.source;

import javax.swing.table.AbstractTableModel;

/**
 * The model of the table of a {@link SourceTargetPanel}: the entries the panel holds, numbered from
 * 1 in the order shown.
 */
public class SourceTableModel extends AbstractTableModel
{
	protected final SourceTargetPanel panel;

	/**
	 * Creates the model.
	 *
	 * @param panel the panel
	 */
	public SourceTableModel(SourceTargetPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public int getRowCount()
	{
		// The count is read from panel.rows on every call, so the panel has to fire table events
		// whenever that array changes.
		return panel.rows.length;
	}

	@Override
	public int getColumnCount()
	{
		return panel.columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return panel.columnNames[column];
	}

	@Override
	public Class getColumnClass(int column)
	{
		return panel.columnClasses[column];
	}

	// The number is the place in the list, so it stays right when entries are moved or removed.
	@Override
	public Object getValueAt(int row, int column)
	{
		// Column 0 never reads rows[row][0]; the other columns index rows[row] by column, so each
		// row needs columnNames.length entries.
		return column == 0 ? Integer.valueOf(row + 1) : panel.rows[row][column];
	}
}
