/*
 * Renders the transfer preview table's cells by resolving each column index to a column id through
 * the TablePanel given to the constructor and formatting the value for that column. SOURCE and
 * TARGET take a CellItem's text, tooltip and icon. SIZE shows the value as right-aligned text.
 * MODE shows only a direction icon. One instance is reused for every cell, so each branch sets its
 * own icon, text and alignment over the previous cell's.
 */
package com.lf.digester.source;

import com.lf.commons.gui.IconCache;
import com.lf.commons.gui.cells.CellItem;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.tables.TablePanel;
import com.lf.digester.core.Digester;
import com.lf.digester.digests.FileCellRenderer;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Cell renderer used to render the files/urls columns, respectively the mode column.
 */
public class TransferCellRenderer extends DefaultTableCellRenderer {

    /**
     * Column ids are looked up here rather than on the JTable argument, so this must be the panel
     * whose columns are being rendered.
     */
    protected TablePanel table = null;
    
    @Titles(titles={
    		@Title(key="MODE_SOURCE_TARGET",text="Transferred from source to target (normal mode)"),
            @Title(key="MODE_TARGET_SOURCE",text="Transferred from target to source (reverse mode)")
            }
    )
    
    public TransferCellRenderer() throws InstantiationException {
        super();
        
        // Outside design tools this constructor always throws, so a working renderer is never
        // built without a TablePanel.
        if(!Beans.isDesignTime())
        	throw new InstantiationException("Do not use this constructor!");
    }

    public TransferCellRenderer(TablePanel table) {
        super();
        this.table = table;
    }

    /**
     * Renders user object as icon + text (plain file)
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

    	// Sets selection colours, font and default text first; the branches below then override
    	// text, icon and alignment.
    	super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // A value of the wrong type or null fails its cast or field access here; the trace is
        // printed and the default rendering from the super call is returned.
        try {

            final String cName = this.table.getColumnId(column);

            // source and target are rendered alike (tooltips, icon)
            if(cName != null && cName.equals("SOURCE")) {
                final CellItem item = (CellItem) value;
                setText(item.text);
                setToolTipText(item.toolTip);
                setIcon(item.icon);
                setHorizontalAlignment(SwingConstants.LEFT);
            }
            else if(cName != null && cName.equals("SIZE")) {
                setText(String.valueOf(value));
                // The tooltip repeats the size so it can still be read when the narrow column
                // truncates it.
                setToolTipText(getText());
                setIcon(null);
                setHorizontalAlignment(SwingConstants.RIGHT);
            }
            else if(cName != null && cName.equals("MODE")) {
                // A null mode fails unboxing and is caught below. Mode 0 gets the green down
                // arrow, 1 the red up arrow, and any other value no icon.
                int mode = ((Integer)value).intValue();
                if(mode == 0) {
                    setIcon(IconCache.getInstance()
                            .getIcon(FileCellRenderer.arrowDownGreenIcon.toString()));
                    setToolTipText(Digester.getClassText(getClass(),"MODE_SOURCE_TARGET"));
                }
                else if(mode == 1) {
                    setIcon(IconCache.getInstance()
                            .getIcon(FileCellRenderer.arrowUpRedIcon.toString()));
                    setToolTipText(Digester.getClassText(getClass(),"MODE_TARGET_SOURCE"));
                }
                else {
                    setIcon(null);
                }
                // Text is cleared so the centered icon alone marks the direction.
                setText(null);
                setHorizontalAlignment(SwingConstants.CENTER);
            }
            else if(cName != null && cName.equals("TARGET")) {
                final CellItem item = (CellItem) value;
                setText(item.text);
                setToolTipText(item.toolTip);
                setIcon(item.icon);
                setHorizontalAlignment(SwingConstants.LEFT);
            }
        }catch (Exception e){
        	e.printStackTrace();
        }

        return this;
    }
}
