package com.lf.commons.gui.cells;

import com.lf.commons.swing.item.IconTextItem;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.apache.commons.vfs2.FileObject;

/**
 * A table cell that shows a local file or a file object by its name, with its full path or URI as
 * the tool tip.
 */
public class CellItem extends IconTextItem {

    /**
     * Creates a cell.
     *
     * @param text    the text shown
     * @param toolTip the tool tip
     * @param icon    the icon
     */
    protected CellItem(String text, String toolTip, Icon icon) {
        super(text, toolTip, icon);
    }

    /**
     * Creates the cell of a local file.
     *
     * @param file the file
     * @param icon the icon
     * @return the cell
     */
    public static CellItem ofFile(File file, ImageIcon icon) {
        // Shows only the name, e.g. "a.txt" for "/home/u/a.txt", with the absolute path as the
        // tool tip.
        return new CellItem(file.getName(), file.getAbsolutePath(), icon);
    }

    /**
     * Creates the cell of a local file in a row of a table.
     *
     * @param file  the file
     * @param icon  the icon
     * @param table the table the cell is shown in
     * @param row   the row of the cell
     * @return the cell
     */
    public static CellItem ofTableFile(File file, ImageIcon icon, JTable table, int row) {
        return ofFile(file, icon);
    }

    /**
     * Creates the cell of a file object.
     *
     * @param file the file object
     * @param icon the icon
     * @return the cell
     */
    public static CellItem ofFileObject(FileObject file, ImageIcon icon) {
        // Base name as the text; the friendly URI, which leaves out any password, as the tool tip.
        return new CellItem(file.getName().getBaseName(), file.getName().getFriendlyURI(), icon);
    }
}
