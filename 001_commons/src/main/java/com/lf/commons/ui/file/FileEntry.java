package com.lf.commons.ui.file;

import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.item.IconTextItem;
import com.lf.vfslib.net.VFSURI;

import java.io.File;

import org.apache.commons.vfs2.FileType;

/**
 * A table cell of a source or target: a local file or a VFS URI, shown by its name with its full
 * path as the tool tip and a folder or document icon.
 */
public class FileEntry extends IconTextItem {

    /**
     * Resolved once, as URL text, which is the form IconCache takes.
     */
    private static final String FOLDER_ICON = String.valueOf(FileEntry.class.getResource("/com/lf/commons/resource/folder_16.png"));

    private static final String DOCUMENT_ICON = String.valueOf(FileEntry.class.getResource("/com/lf/commons/resource/document_16.png"));

    /** The file or URI shown: a {@link File} or a {@link VFSURI}. */
    public final Object source;

    private FileEntry(Object source, String text, String toolTip, boolean folder) {
        super(text, toolTip, IconCache.getIcon(folder ? FOLDER_ICON : DOCUMENT_ICON));
        this.source = source;
    }

    /**
     * Creates the cell of a local file.
     *
     * @param file the file
     * @return the cell
     */
    public static FileEntry ofFile(File file) {
        // A root such as "/" has an empty name, so its path is shown instead.
        String name = file.getName().isEmpty() ? file.getPath() : file.getName();
        return new FileEntry(file, name, file.getAbsolutePath(), file.isDirectory());
    }

    /**
     * Creates the cell of a VFS URI.
     *
     * @param uri the URI
     * @return the cell
     */
    public static FileEntry ofURI(VFSURI uri) {
        String text = uri.toString();
        String name = text.replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        // Only FOLDER gets the folder icon.
        return new FileEntry(uri, name.isEmpty() ? text : name, text, uri.getFileType() == FileType.FOLDER);
    }
}
