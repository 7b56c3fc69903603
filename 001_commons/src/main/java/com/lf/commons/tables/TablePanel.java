package com.lf.commons.tables;

import com.lf.commons.config.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A scrolled table whose columns are defined by {@link ColumnDef}s and addressed by their ids, and
 * whose column widths are stored with the settings of the unit that shows it.
 */
public class TablePanel extends JPanel {

    private final Table table = new Table();

    private final Model model = new Model();

    private ColumnDef[] columns = new ColumnDef[0];

    private Object[][] data = new Object[0][];

    /**
     * Creates a table without columns and rows.
     */
    public TablePanel() {
        super(new BorderLayout());
        table.setModel(model);
        table.setFillsViewportHeight(true);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Gets the table.
     *
     * @return the table
     */
    public Table getTable() {
        return table;
    }

    /**
     * Sets the columns; the rows are kept.
     *
     * @param columns the column definitions
     */
    public void setColumns(ColumnDef[] columns) {
        this.columns = columns;
        // The structure change rebuilds the column model when columns are created automatically,
        // the JTable default, so the resizable flags must be set after it.
        model.fireTableStructureChanged();
        for (int i = 0; i < columns.length; i++)
            table.getColumnModel().getColumn(i).setResizable(columns[i].resizable);
    }

    /**
     * Sets the rows.
     *
     * @param data the rows, one value per column, or null for none
     */
    public void setData(Object[][] data) {
        // Null becomes an empty array so the model never reads a null.
        this.data = data != null ? data : new Object[0][];
        model.fireTableDataChanged();
    }

    /**
     * Sets whether the user can sort the rows by clicking the column headers.
     *
     * @param sortable true to allow sorting
     */
    public void setSortable(boolean sortable) {
        table.setAutoCreateRowSorter(sortable);
        // Turning automatic sorting off keeps the sorter already set, so it is removed here.
        if (!sortable)
            table.setRowSorter(null);
    }

    /**
     * Sets whether the grid lines are drawn.
     *
     * @param visible true to draw them
     */
    public void setGridVisible(boolean visible) {
        table.setShowGrid(visible);
        // A spacing of 0 closes the one-pixel gaps left where the grid lines would be.
        table.setIntercellSpacing(visible ? new Dimension(1, 1) : new Dimension(0, 0));
    }

    /**
     * Sets the preferred width of a column.
     *
     * @param id    the id of the column
     * @param width the width in pixels
     */
    public void setColumnWidth(String id, int width) {
        TableColumn column = getColumn(id);
        if (column != null)
            column.setPreferredWidth(width);
    }

    /**
     * Sets the renderer of a column.
     *
     * @param id       the id of the column
     * @param renderer the renderer
     */
    public void setColumnRenderer(String id, TableCellRenderer renderer) {
        TableColumn column = getColumn(id);
        if (column != null)
            column.setCellRenderer(renderer);
    }

    /**
     * Gets the id of the column shown at a position.
     *
     * @param viewColumn the position of the column in the view
     * @return the id, or null if there is no such column
     */
    public String getColumnId(int viewColumn) {
        if (viewColumn < 0 || viewColumn >= table.getColumnCount())
            return null;
        // View and model order differ once the user moves columns, so the index is converted.
        return columns[table.convertColumnIndexToModel(viewColumn)].id;
    }

    /**
     * Restores the column widths stored under a name.
     *
     * @param name     the name of the unit
     * @param settings the settings
     */
    public void configureUnit(String name, Settings settings) {
        for (ColumnDef def : columns) {
            // The key is name.width.id, for name "u" and id "size" "u.width.size"; a missing or
            // non-positive width leaves the column as it is.
            int width = settings.getInt(name + ".width." + def.id, -1);
            if (width > 0)
                setColumnWidth(def.id, width);
        }
    }

    /**
     * Stores the column widths under a name.
     *
     * @param name     the name of the unit
     * @param settings the settings
     */
    public void storeUnit(String name, Settings settings) {
        for (ColumnDef def : columns)
            settings.put(name + ".width." + def.id, getColumn(def.id).getWidth());
    }

    private TableColumn getColumn(String id) {
        for (int i = 0; i < columns.length; i++)
            if (columns[i].id.equals(id))
                return table.getColumnModel().getColumn(table.convertColumnIndexToView(i));
        return null;
    }

    /** The table of the panel. */
    public static class Table extends JTable {

        /**
         * Sets the least height of the rows; rows stay high enough for the font.
         *
         * @param height the least height in pixels
         */
        public void setMinimumRowHeight(int height) {
            // Two pixels over the font height keep the text off the row edges: height 16 with a
            // font height of 18 gives 20.
            setRowHeight(Math.max(height, getFontMetrics(getFont()).getHeight() + 2));
        }
    }

    /** The rows as given by {@link #setData(Object[][])}. */
    private class Model extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return data.length;
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column].title;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Rows are read as given; each row needs at least as many values as there are columns.
            return data[row][column];
        }
    }
}
