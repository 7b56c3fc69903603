package com.lf.commons.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the number of a row, counted from 1, whatever the cell holds.
 */
public class RowNumberRenderer extends DefaultTableCellRenderer {

    /**
     * Creates the renderer.
     */
    public RowNumberRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // Passes the view row plus one as the value, so the numbers run 1, 2, 3 in view order even
        // after sorting.
        return super.getTableCellRendererComponent(table, row + 1, isSelected, hasFocus, row, column);
    }
}
