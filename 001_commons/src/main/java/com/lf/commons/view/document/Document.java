package com.lf.commons.view.document;

import com.lf.commons.io.DataItem;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.view.Commandable;
import com.lf.commons.view.Loader;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ObjIntConsumer;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text file shown for editing: its text in a text area, read by the loader the document makes
 * and written back by the "Editor Save" command. Text is read and written in the platform
 * encoding.
 */
public class Document implements Commandable {

	/** The name of the command that writes the text back to the file. */
	public static final String SAVE = "Editor Save";

	/** The file. */
	protected DataItem file = null;
	/** Whether the text may not be changed. */
	protected final boolean readOnly;
	/** The text area. */
	protected final JTextArea textArea = new JTextArea();
	/** The component shown. */
	protected final JScrollPane component = new JScrollPane(textArea);
	/** The result of the loading: 0 while loading, 1 when loaded, -1 when it failed. */
	private int result = 0;
	/** The listeners waiting for the loading to end. */
	private final List<ObjIntConsumer<Document>> listeners = new ArrayList<ObjIntConsumer<Document>>();

	/**
	 * Creates an empty document.
	 *
	 * @param readOnly true if the text may not be changed
	 */
	public Document(boolean readOnly) {
		this.readOnly = readOnly;
		textArea.setEditable(!readOnly);
	}

	/**
	 * Makes the loader that reads a file into this document. The file becomes the document's
	 * file either way.
	 *
	 * @param file the file
	 * @param read true to read the file; false to start with an empty text, as for a new file
	 * @return the loader, or null when there is nothing to read
	 */
	public Loader createLoader(final DataItem file, boolean read) {
		this.file = file;
		if (!read) {
			// A file that is not read counts as loaded at once, so Save works for a new file.
			loaded(1);
			return null;
		}
		return new Loader(1) {
			private String text = null;

			@Override
			public Object resolve() {
				// Any read failure ends as result -1, and nothing is thrown to the caller.
				try (InputStream in = file.getInputStream()) {
					text = new String(in.readAllBytes(), Charset.defaultCharset());
				} catch (IOException e) {
					text = null;
				}
				return text;
			}

			@Override
			public void openFile() {
				// After a failed read, the text area keeps what it had.
				if (text != null) {
					textArea.setText(text);
					// Putting the caret at the start shows the top of the text rather than the
					// end.
					textArea.setCaretPosition(0);
				}
				loaded(text != null ? 1 : -1);
			}
		};
	}

	/**
	 * Ends the loading and tells the listeners.
	 */
	private void loaded(int result) {
		List<ObjIntConsumer<Document>> waiting;
		// The result and the queue change under one lock, so a listener added meanwhile is either
		// queued or told directly, never missed.
		synchronized (listeners) {
			this.result = result;
			waiting = new ArrayList<ObjIntConsumer<Document>>(listeners);
			listeners.clear();
		}
		// Listeners are told outside the lock, from a copy of the queue.
		for (ObjIntConsumer<Document> listener : waiting)
			tell(listener, result);
	}

	/**
	 * Calls a listener on the event thread.
	 */
	private void tell(ObjIntConsumer<Document> listener, int result) {
		// The listener is always called later on the event thread, even when this runs there.
		Components.invokeSoon(() -> listener.accept(this, result));
	}

	/**
	 * Has a listener told, on the event thread, when the loading has ended: at once if it has
	 * ended already. The listener gets the document and the result: 1 when loaded, -1 when the
	 * file could not be read.
	 *
	 * @param listener the listener
	 */
	public void onLoaded(ObjIntConsumer<Document> listener) {
		int ended;
		synchronized (listeners) {
			ended = result;
			// A result of 0 means loading is still pending, so the listener waits in the queue.
			if (ended == 0)
				listeners.add(listener);
		}
		if (ended != 0)
			tell(listener, ended);
	}

	/**
	 * Writes the text to the file.
	 *
	 * @throws IOException when the file cannot be written
	 */
	public void save() throws IOException {
		try (OutputStream out = file.getOutputStream()) {
			// Writing in the default charset matches how the text was read, so the file
			// round-trips on the same platform.
			out.write(textArea.getText().getBytes(Charset.defaultCharset()));
		}
	}

	/**
	 * Gets the file.
	 *
	 * @return the file, or null before a loader was made
	 */
	public DataItem getFile() {
		return file;
	}

	/**
	 * Gets the title: the name of the file.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return file != null ? file.getName() : null;
	}

	/**
	 * Gets the tool tip.
	 *
	 * @return null, there is none
	 */
	public String getTooltip() {
		return null;
	}

	/**
	 * Gets the icon.
	 *
	 * @return null, there is none
	 */
	public Icon getIcon() {
		return null;
	}

	/**
	 * Gets the component shown.
	 *
	 * @return the component
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * Lets go of the text and the listeners.
	 */
	public void dispose() {
		synchronized (listeners) {
			listeners.clear();
		}
		textArea.setText("");
	}

	@Override
	public String[] getMenuItemNames() {
		return new String[] { SAVE };
	}

	@Override
	public void setMenuItems(MenuItem[] items) {
		MenuItem item = MenuItem.find(items, SAVE);
		if (item != null)
			item.setEnabled(!readOnly);
	}

	@Override
	public void executeMenuItem(MenuItem item) {
		int ended;
		synchronized (listeners) {
			ended = result;
		}
		// Save is refused while loading or after a failed load, so an empty or partial text never
		// overwrites the file.
		if (!SAVE.equals(item.getName()) || readOnly || ended != 1)
			return;
		try {
			save();
		} catch (IOException e) {
			// A write error is shown to the user, not thrown.
			JOptionPane.showMessageDialog(component, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void resetMenuItems() {
	}
}
