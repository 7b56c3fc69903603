package com.lf.commons.gui;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.StreamSettings;
import com.lf.commons.swing.StatusBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * The modal dialog of a quick check of network files: while it is shown, the scanner set on it
 * runs and fills its table with the files found, which the user ticks for verification. It
 * returns 0 for OK, 2 for Cancel and -1 when closed; Stop ends the scan and keeps the dialog open.
 */
@SuppressWarnings("serial")
public class DownloadDialog extends BaseDialog implements FileCheckPanel {

	private final DefaultTableModel model;
	private final JTable table;
	private final StatusBar statusBar = new StatusBar();
	private final JButton okButton;
	private final JButton stopButton;
	/**
	 * Volatile because the Stop button and the close path write it on the event thread while the
	 * scan thread reads it through getState to learn that it should stop.
	 */
	private volatile int state = STATE_IDLE;
	private Runnable scanner = null;
	private StreamSettings streamSettings = null;

	@Titles(value = { @Title(key = "TITLE", text = "Download"), @Title(key = "COLUMN_VERIFY", text = "Verify"),
			@Title(key = "COLUMN_FILE", text = "File"), @Title(key = "BUTTON_STOP", text = "Stop"),
			@Title(key = "NO_SHOW", text = "Do not show this dialog again"),
			@Title(key = "FOUND", text = "%count% files found") })
	protected DownloadDialog(Component parent, String title, String helpId) {
		super(parent, title != null ? title : AppContext.getText(DownloadDialog.class, "TITLE"));
		setHelpId(helpId);
		// Column 0 reports Boolean so the table draws and edits it as a check box. Only that
		// column is editable, so the file objects in column 1, which getFiles casts, stay as the
		// scan put them.
		model = new DefaultTableModel(new Object[] { text("COLUMN_VERIFY"), text("COLUMN_FILE") }, 0) {
			@Override
			public Class<?> getColumnClass(int column) {
				return (column == 0 ? Boolean.class : Object.class);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 0;
			}
		};
		table = new JTable(model);
		table.getColumnModel().getColumn(0).setMaxWidth(60);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(560, 280));
		contentPanel.removeAll();
		contentPanel.add(scroll, BorderLayout.CENTER);
		statusBar.setMemoryDisplay(100);
		statusBar.setTimeVisible(false);
		contentPanel.add(statusBar, BorderLayout.SOUTH);
		okButton = getButton(BUTTON_OK);
		stopButton = addButton(text("BUTTON_STOP"));
		stopButton.setName("BUTTON_STOP");
		// Stop drops whatever listeners addButton gave it, so pressing it only flags the scan and
		// leaves the dialog open.
		for (ActionListener listener : stopButton.getActionListeners())
			stopButton.removeActionListener(listener);
		stopButton.addActionListener(e -> state = STATE_STOPPED);
		// Called only to add the button. OK, Stop and Cancel are added in this order to give the
		// answers 0, 1 and 2, so moving them changes the codes callers test.
		getButton(BUTTON_CANCEL);
		addCheckBox(text("NO_SHOW"), false);
		setDefaultOption(0);
	}

	private static String text(String key) {
		return AppContext.getText(DownloadDialog.class, key);
	}

	/**
	 * @param parent the component whose window owns the dialog
	 * @param title the title, or null for the default
	 * @param helpId the help id, or null
	 */
	public static DownloadDialog create(Component parent, String title, String helpId) {
		return new DownloadDialog(parent, title, helpId);
	}

	/** Sets the stream settings of the downloads that follow the dialog. */
	public void setStreamSettings(StreamSettings streamSettings) {
		this.streamSettings = streamSettings;
	}

	/** Sets the scan that fills the table while the dialog is shown. */
	public void setScanner(Runnable scanner) {
		this.scanner = scanner;
	}

	/** Shows the dialog while the scan runs; 0 OK, 2 Cancel, -1 closed. */
	public int showDialog() {
		if (scanner != null) {
			state = STATE_RUNNING;
			// OK stays off while the scan fills the table and is enabled again once the scan has
			// ended.
			okButton.setEnabled(false);
			stopButton.setEnabled(true);
			// The scan runs on its own thread so that the table can fill while showAndWait below
			// blocks for the modal dialog.
			Thread thread = new Thread(() -> {
				try {
					scanner.run();
				} finally {
					// In finally so the buttons come back even when the scan throws. Posted to the
					// event thread because it touches components.
					SwingUtilities.invokeLater(() -> {
						// Only a running state falls back to idle, so a stop the user asked for is
						// still visible through getState after the scan.
						if (state == STATE_RUNNING) state = STATE_IDLE;
						okButton.setEnabled(true);
						stopButton.setEnabled(false);
						statusBar.showMessage(text("FOUND").replace("%count%", String.valueOf(getFileCount())));
					});
				}
			}, "[commons] Download Scan");
			thread.start();
		}
		int answer = showAndWait();
		// Closing while the scan still runs flags it to stop. The thread itself is not waited for.
		if (state == STATE_RUNNING) state = STATE_STOPPED;
		return answer;
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	public JTable getTable() {
		return table;
	}

	public int getState() {
		return state;
	}

	public int getFileCount() {
		return model.getRowCount();
	}

	public FileObject[] getFiles() {
		// Every row must hold a FileObject in column 1, or the cast throws.
		FileObject[] files = new FileObject[model.getRowCount()];
		for (int row = 0; row < files.length; row++)
			files[row] = (FileObject) model.getValueAt(row, 1);
		return files;
	}

	public boolean isVerified(FileObject file) {
		// The file must not be null. A file not in the table, or a null check box cell, counts as
		// not verified.
		for (int row = 0; row < model.getRowCount(); row++)
			if (file.equals(model.getValueAt(row, 1))) return Boolean.TRUE.equals(model.getValueAt(row, 0));
		return false;
	}
}
