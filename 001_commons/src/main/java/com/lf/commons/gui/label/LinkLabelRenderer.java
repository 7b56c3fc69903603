/*
 * Renders cells that hold LinkLabel values by copying the label's text and tool tip into this
 * reused renderer, in link colour unless the row is selected. On the first rendering for each
 * table, it also attaches one mouse listener. That listener finds the LinkLabel under the pointer,
 * forwards clicks to it and shows the hand cursor while hovering over it.
 */
package com.lf.commons.gui.label;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows table cells that hold {@link LinkLabel}s as links. The renderer also makes the links of the
 * tables it renders work: a click on such a cell tells the listener of its label, and the hand
 * cursor is shown over it.
 */
public class LinkLabelRenderer extends DefaultTableCellRenderer {

    /**
     * This client property marks a table as set up, so the listener is added once per table
     * however many cells are rendered.
     */
    private static final String INSTALLED = LinkLabelRenderer.class.getName();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // Passing null lets the base renderer set the selection colours, font and focus border
        // without using the value's toString as text.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        // The renderer is shared by all cells, so non-link cells must clear the tool tip left over
        // from the last link.
        if (value instanceof LinkLabel) {
            LinkLabel link = (LinkLabel) value;
            setText(link.getText());
            setToolTipText(link.getToolTipText());
            // Selected rows keep the selection foreground, so the text stays readable on the
            // selection background.
            if (!isSelected)
                setForeground(LinkLabel.LINK_COLOR);
        }
        else
            setToolTipText(null);
        if (table.getClientProperty(INSTALLED) == null)
            install(table);
        return this;
    }

    private static void install(JTable table) {
        table.putClientProperty(INSTALLED, Boolean.TRUE);
        MouseAdapter adapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                LinkLabel link = linkAt(table, e.getPoint());
                if (link != null)
                    link.fireClicked();
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                // A null cursor makes the table inherit its parent's cursor again once the pointer
                // leaves a link.
                table.setCursor(linkAt(table, e.getPoint()) != null
                    ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
            }
        };
        table.addMouseListener(adapter);
        table.addMouseMotionListener(adapter);
    }

    private static LinkLabel linkAt(JTable table, Point point) {
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        // rowAtPoint and columnAtPoint return -1 outside the cells, for example below the last
        // row, and then there is no link.
        if (row < 0 || column < 0)
            return null;
        Object value = table.getValueAt(row, column);
        return value instanceof LinkLabel ? (LinkLabel) value : null;
    }
}
