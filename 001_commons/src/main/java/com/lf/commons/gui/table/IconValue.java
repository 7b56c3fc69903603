package com.lf.commons.gui.table;

import com.lf.commons.gui.cells.CellItem;

import java.io.File;

import javax.swing.ImageIcon;

import org.apache.commons.vfs2.FileObject;

/**
 * A table cell that keeps the file or file object it shows.
 */
public class IconValue extends CellItem {

    /** The file or file object shown. */
    public final Object value;

    private IconValue(Object value, CellItem cell) {
        // Takes text, tool tip and icon of the cell built for the file.
        super(cell.text, cell.toolTip, cell.icon);
        this.value = value;
    }

    /**
     * Creates the cell of a local file.
     *
     * @param file the file
     * @param icon the icon
     * @return the cell
     */
    public static IconValue of(File file, ImageIcon icon) {
        return new IconValue(file, ofFile(file, icon));
    }

    /**
     * Creates the cell of a file object.
     *
     * @param file the file object
     * @param icon the icon
     * @return the cell
     */
    public static IconValue of(FileObject file, ImageIcon icon) {
        return new IconValue(file, ofFileObject(file, icon));
    }

    /**
     * Creates the cell of a file object, with one icon for remote and another for local files.
     *
     * @param file        the file object
     * @param remoteIcon  the icon of a remote file
     * @param localIcon   the icon of a file of the local file system
     * @return the cell
     */
    public static IconValue of(FileObject file, ImageIcon remoteIcon, ImageIcon localIcon) {
        // Only the "file" scheme counts as local; every other scheme gets the remote icon.
        return of(file, "file".equals(file.getName().getScheme()) ? localIcon : remoteIcon);
    }
}
