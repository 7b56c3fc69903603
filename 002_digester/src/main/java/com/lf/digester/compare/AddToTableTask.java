package com.lf.digester.compare;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * Adds a file found by the {@link FileScanner} to the table of its source, ticked for
 * verification (column 0 is the "verify" box, column 1 the file).
 */
class AddToTableTask implements Runnable {

	final FileScanner scanner;

	final FileObject file;

	final JTable table;

	AddToTableTask(FileScanner scanner, FileObject file, JTable table) {
		this.scanner = scanner;
		this.file = file;
		this.table = table;
	}

	/**
	 * The model must be a DefaultTableModel, else this throws ClassCastException. The row is added
	 * by a task meant for the event dispatch thread.
	 */
	@Override
	public void run() {
		((DefaultTableModel) this.table.getModel()).addRow(new Object[] { Boolean.TRUE, this.file });
	}
}
