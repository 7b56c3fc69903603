package com.lf.commons.swing.editors;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.editor.FileEditor;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * Builds the menus that open the files of the application, the log of the previous session and the
 * release notes, in the file editor.
 */
@Titles(value = {
    @Title(key = "PREVIOUS_LOG", text = "Log File of the Previous Session"),
    @Title(key = "RELEASE_NOTES", text = "Release Notes")
})
public final class EditorMenus {

    private EditorMenus() {
    }

    /**
     * Fills a menu with the items that open the files in an editor. An item whose file does not
     * exist is disabled; so is the previous log on the first run, which has no previous session.
     *
     * @param menu         the menu, emptied first
     * @param editor       the editor
     * @param previousLog  the log file of the previous session, may be null
     * @param releaseNotes the release notes, may be null
     * @param readOnly     true to open the files read-only
     * @param firstRun     true on the first run of the application
     */
    public static void build(JMenu menu, FileEditor editor, File previousLog, FileObject releaseNotes,
                             boolean readOnly, boolean firstRun) {
        // Emptied first, so building again does not add the items twice.
        menu.removeAll();
        JMenuItem log = new JMenuItem(AppContext.getString(EditorMenus.class, "PREVIOUS_LOG"));
        // On the first run the item stays disabled even if a file exists; isFile is false for a
        // missing file and for a directory.
        log.setEnabled(!firstRun && previousLog != null && previousLog.isFile());
        log.addActionListener(e -> editor.open(previousLog, !readOnly));
        menu.add(log);
        JMenuItem notes = new JMenuItem(AppContext.getString(EditorMenus.class, "RELEASE_NOTES"));
        // The release notes are only checked for null, so the item is enabled whenever they are
        // given.
        notes.setEnabled(releaseNotes != null);
        notes.addActionListener(e -> editor.open(releaseNotes, !readOnly));
        menu.add(notes);
    }
}
