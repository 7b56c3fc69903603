package com.lf.commons.gui;

import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.StatusBar;

import javax.swing.JTable;

import org.apache.commons.vfs2.FileObject;

/**
 * The source and view of a scan for files to check: a table whose model has the check box
 * "verify" in column 0 and the file object in column 1, a status bar for the progress, and the
 * state that tells a running scan to stop.
 */
@Titles(value = { @Title(key = "CHECKING", text = "Checking %index% of %count%") })
public interface FileCheckPanel {

	/** State: no scan running. */
	int STATE_IDLE = 0;

	/** State: a scan is running. */
	int STATE_RUNNING = 1;

	/** State: the user asked the scan to stop. */
	int STATE_STOPPED = 2;

	/** The bar that shows the progress of the scan. */
	StatusBar getStatusBar();

	/** The table the scan adds its files to. */
	JTable getTable();

	/** One of {@link #STATE_IDLE}, {@link #STATE_RUNNING} and {@link #STATE_STOPPED}. */
	int getState();

	/** The number of files in the table. */
	int getFileCount();

	/** The files in the table, in table order. */
	FileObject[] getFiles();

	/** Whether the file is in the table with its "verify" box ticked. */
	boolean isVerified(FileObject file);
}
