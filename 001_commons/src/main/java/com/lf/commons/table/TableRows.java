package com.lf.commons.table;

import com.lf.commons.ui.file.FileEntry;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.JTable;

/**
 * Helpers for tables whose rows are kept in an array: removing a row by a value and moving a row.
 */
public final class TableRows {

    private TableRows() {
    }

    /**
     * Removes the first row that holds a value in a column. A cell holding a {@link FileEntry}
     * matches the file or URI it shows. The selection of the table is cleared.
     *
     * @param table  the table that shows the rows
     * @param rows   the rows
     * @param value  the value
     * @param column the column the value is looked for in
     * @return the remaining rows, or null if no row holds the value
     */
    public static Object[][] removeRow(JTable table, Object[][] rows, Object value, int column) {
        for (int i = 0; i < rows.length; i++) {
            Object cell = rows[i][column];
            // A FileEntry cell matches by its source, so a file or URI can be looked up directly.
            if (Objects.equals(cell, value) || cell instanceof FileEntry && Objects.equals(((FileEntry) cell).source, value)) {
                // copyOf keeps the rows before i; the arraycopy shifts the rest down by one.
                // Removing index 1 of 4 moves rows 2 and 3 to 1 and 2.
                Object[][] result = Arrays.copyOf(rows, rows.length - 1);
                System.arraycopy(rows, i + 1, result, i, rows.length - i - 1);
                // The selection is cleared because the selected index may now point at another
                // row.
                table.clearSelection();
                return result;
            }
        }
        return null;
    }

    /**
     * Swaps a row with its neighbour.
     *
     * @param rows      the rows
     * @param index     the index of the row
     * @param direction -1 to move the row up, 1 to move it down
     */
    public static void moveRow(Object[][] rows, int index, int direction) {
        // The caller must make sure the neighbour exists, for example with canMoveUp or
        // canMoveDown; otherwise the array index fails.
        Object[] row = rows[index];
        rows[index] = rows[index + direction];
        rows[index + direction] = row;
    }

    /**
     * Tells whether the selected row can move up.
     *
     * @param table the table
     * @return true if a row is selected that is not the first
     */
    public static boolean canMoveUp(JTable table) {
        return table.getSelectedRow() > 0;
    }

    /**
     * Tells whether the selected row can move down.
     *
     * @param table the table
     * @return true if a row is selected that is not the last
     */
    public static boolean canMoveDown(JTable table) {
        int row = table.getSelectedRow();
        return row >= 0 && row < table.getRowCount() - 1;
    }
}
