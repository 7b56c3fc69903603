package com.lf.commons.units.log;

import com.lf.commons.dock.tabs.GroupTab;
import com.lf.commons.io.DataItem;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.status.MessageType;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A tab that shows a log file read-only and reads it again on the Refresh command, scrolled to
 * its end.
 */
@SuppressWarnings("serial")
public class LogFileTab extends GroupTab {

	/** The file, or null when the text comes from a data item. */
	private final File file;
	/** The data item, or null when the text comes from a file. */
	private final DataItem item;
	/** The text area. */
	protected final JTextArea textArea = new JTextArea();

	/**
	 * Creates a tab for a log file.
	 *
	 * @param file the file
	 * @param title the title, or null for the file name
	 */
	public LogFileTab(File file, String title) {
		// With neither title nor file the title is empty. The absolute path becomes the tool tip,
		// which LogFileView shows as the header.
		super(title != null ? title : (file != null ? file.getName() : ""), null,
				file != null ? file.getAbsolutePath() : null, new BorderLayout());
		this.file = file;
		this.item = null;
		init();
	}

	/**
	 * Creates a tab for a log kept as a data item.
	 *
	 * @param item the data item
	 */
	public LogFileTab(DataItem item) {
		super(item.getName(), null, null, new BorderLayout());
		this.file = null;
		this.item = item;
		init();
	}

	/**
	 * Read-only monospaced text at the current font size, so the columns of log lines stay
	 * aligned.
	 */
	private void init() {
		textArea.setEditable(false);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	/**
	 * Reads the log file again and shows its end.
	 *
	 * @return this tab
	 */
	public LogFileTab load() {
		String text;
		try {
			// A data item takes precedence. Only without one is the file read, and a missing file
			// or a directory shows as empty text, not as an error.
			if (item != null)
				try (InputStream in = item.getInputStream()) {
					text = new String(in.readAllBytes(), Charset.defaultCharset());
				}
			else
				text = file != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()) : "";
		}
		catch (IOException e) {
			// On a read error the error text replaces the log. A LogFileView host with a status
			// bar also shows it there for ten seconds.
			text = e.toString();
			if (host instanceof LogFileView && ((LogFileView) host).statusBar != null)
				((LogFileView) host).statusBar.showMessage(text, MessageType.ERROR, 10000);
		}
		show(text);
		return this;
	}

	private void show(final String text) {
		// The text and the caret move go together through Components.invokeSoon, so the view ends
		// up scrolled to the newest lines.
		Runnable r = () -> {
			textArea.setText(text);
			textArea.setCaretPosition(textArea.getDocument().getLength());
		};
		Components.invokeSoon(r);
	}

	@Override
	public void refresh() {
		load();
	}

	@Override
	public String[] getActionNames() {
		return REFRESH_ACTION_NAMES;
	}

	@Override
	public void fireUnitShown() {
		super.fireUnitShown();
		// The log is read again each time the tab is shown.
		load();
	}
}
