package com.lf.commons.tables;

import com.lf.commons.swing.Components;

import javax.swing.JTable;

/**
 * Helpers for several tables shown in turn.
 */
public final class TableUtils {

    private TableUtils() {
    }

    /**
     * Gives tables with the same columns the same column widths, each wide enough for the widest
     * header or cell of that column in any of the tables.
     *
     * @param tables the tables
     * @param extra  the width added to each column
     */
    public static void adjustColumnWidths(TablePanel[] tables, int extra) {
        int[] widths = null;
        for (TablePanel panel : tables) {
            JTable table = panel.getTable();
            Components.adjustColumnWidths(table, extra);
            // The first table fixes how many columns are compared; further columns of later tables
            // keep their own widths.
            if (widths == null)
                widths = new int[table.getColumnCount()];
            // Columns are matched by their position in the view, not by id.
            for (int i = 0; i < widths.length && i < table.getColumnCount(); i++)
                widths[i] = Math.max(widths[i], table.getColumnModel().getColumn(i).getPreferredWidth());
        }
        for (TablePanel panel : tables)
            for (int i = 0; i < widths.length && i < panel.getTable().getColumnCount(); i++)
                panel.getTable().getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }
}
