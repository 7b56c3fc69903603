package com.lf.commons.dock.session;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.tabs.GroupTab;
import com.lf.commons.io.DataItem;
import com.lf.commons.swing.display.DisplayHelper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A document shown in a {@link SessionWindow}: the text of a data item, read when the session is
 * made, that can be edited, saved and read again. A session whose data cannot be read has no
 * model.
 */
@SuppressWarnings("serial")
public class DatabaseSession extends GroupTab {

	private final DataItem source;
	private final Charset encoding;
	private final JTextArea textArea = new JTextArea();
	private Document model = null;
	private boolean modified = false;

	/**
	 * Makes a session and reads its data.
	 *
	 * @param source the data
	 * @param displayHelper the helper of the display; a plain text session needs none of it
	 * @param editable true if the text may be changed and saved
	 * @param encoding the encoding of the text, or null for the default
	 */
	public DatabaseSession(DataItem source, DisplayHelper displayHelper, boolean editable, Charset encoding) {
		// The data name serves as both title and tool tip; there is no icon.
		super(source.getName(), null, source.getName(), new BorderLayout());
		this.source = source;
		// A null encoding becomes the platform default, so reading and saving always use the same
		// charset.
		this.encoding = encoding != null ? encoding : Charset.defaultCharset();
		textArea.setEditable(editable);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		// If the first read fails, the model stays null, and getModel reports that.
		if (reload())
			model = textArea.getDocument();
		// The listener is added after the first read, so the loaded text does not count as an
		// edit. Attribute changes (changedUpdate) are not edits of plain text.
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				setModified(true);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				setModified(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/**
	 * Reads the data again; changes are lost.
	 *
	 * @return true if the data could be read
	 */
	public boolean reload() {
		try (InputStream in = source.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			textArea.setText(new String(bytes.toByteArray(), encoding));
			// The caret goes to the start, so the view opens at the top of the text.
			textArea.setCaretPosition(0);
			// This must follow setText: replacing the text fires the listener, which would
			// otherwise leave the session marked as modified.
			setModified(false);
			return true;
		}
		catch (IOException e) {
			AppContext.log(Level.WARNING, "Cannot read " + source.getName() + ": " + e);
			return false;
		}
	}

	/**
	 * Writes the text to the data, or to other data.
	 *
	 * @param target the data to write to, or null for the data of the session
	 * @throws IOException when the data cannot be written
	 */
	public void save(DataItem target) throws IOException {
		try (OutputStream out = (target != null ? target : source).getOutputStream()) {
			out.write(textArea.getText().getBytes(encoding));
		}
		// Writing to other data leaves the flag as it is, since the session's own data still
		// differs. If the write throws, the flag is not cleared.
		if (target == null || target == source)
			setModified(false);
	}

	private void setModified(boolean modified) {
		// The title changes only when the flag flips, so typing does not refresh the tabs on every
		// key. For example, "notes.txt" becomes "*notes.txt".
		if (this.modified == modified)
			return;
		this.modified = modified;
		setTitle((modified ? "*" : "") + source.getName());
	}

	/**
	 * Tells if the text was changed since it was read or saved.
	 *
	 * @return true if changed
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Tells if the text may be changed.
	 *
	 * @return true if editable
	 */
	public boolean isEditable() {
		return textArea.isEditable();
	}

	/**
	 * Gets the data of the session.
	 *
	 * @return the data
	 */
	public DataItem getSource() {
		return source;
	}

	/**
	 * Gets the document.
	 *
	 * @return the document, or null when the data could not be read
	 */
	public Document getModel() {
		return model;
	}

	@Override
	public void fireUnitActivated() {
		super.fireUnitActivated();
		// Focus moves to the text after the base class has been told of the activation.
		textArea.requestFocusInWindow();
	}
}
