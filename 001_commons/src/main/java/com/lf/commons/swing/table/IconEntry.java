package com.lf.commons.swing.table;

import com.lf.commons.gui.cells.CellItem;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.apache.commons.vfs2.FileObject;

/**
 * A table cell that shows a local file or a file object, as the digest result tables build it.
 */
public class IconEntry extends CellItem {

    /**
     * Copies text, tool tip and icon of a cell built by the CellItem factories, so the public
     * factories can return an IconEntry.
     */
    private IconEntry(CellItem cell) {
        super(cell.text, cell.toolTip, cell.icon);
    }

    /**
     * Creates the cell of a local file.
     *
     * @param file the file
     * @param icon the icon
     * @return the cell
     */
    public static IconEntry create(File file, ImageIcon icon) {
        return new IconEntry(ofFile(file, icon));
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
    public static IconEntry create(File file, ImageIcon icon, JTable table, int row) {
        return new IconEntry(ofTableFile(file, icon, table, row));
    }

    /**
     * Creates the cell of a file object, with one icon for remote and another for local files.
     *
     * @param file       the file object
     * @param remoteIcon the icon of a remote file
     * @param localIcon  the icon of a file of the local file system
     * @return the cell
     */
    public static IconEntry create(FileObject file, ImageIcon remoteIcon, ImageIcon localIcon) {
        // A file object counts as local only with the "file" scheme; every other scheme gets the
        // remote icon.
        return new IconEntry(ofFileObject(file, "file".equals(file.getName().getScheme()) ? localIcon : remoteIcon));
    }
}
