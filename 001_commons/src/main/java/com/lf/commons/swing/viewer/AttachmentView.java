package com.lf.commons.swing.viewer;

import com.lf.commons.io.DataItem;
import com.lf.commons.io.DataSource;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.status.MessageType;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Shows a data item read-only, with an optional header naming it: an image as image, anything
 * else as text (read in UTF-8).
 */
@SuppressWarnings("serial")
public class AttachmentView extends JPanel {

	/** The header naming the item. */
	protected final JLabel header = new JLabel(" ");
	/** The scroll pane that shows the content. */
	protected final JScrollPane scrollPane = new JScrollPane();
	/** The status bar for errors, or null. */
	protected StatusBar statusBar = null;
	/** The item, or null. */
	protected DataItem item = null;

	/**
	 * Creates an empty view.
	 */
	public AttachmentView() {
		super(new BorderLayout());
		header.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		header.setVisible(false);
		add(header, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Sets the status bar that shows the errors of the view.
	 *
	 * @param statusBar the status bar
	 */
	public void setStatusBar(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	/**
	 * Sets whether the header naming the item is visible.
	 *
	 * @param show true to show it
	 */
	public void setShowHeader(boolean show) {
		header.setVisible(show);
	}

	/**
	 * Sets the item to show; {@link #load()} reads it.
	 *
	 * @param item the item
	 * @param select unused: the view shows one item
	 * @return this view
	 */
	public AttachmentView setItem(DataItem item, boolean select) {
		this.item = item;
		// Only sets the item and header; nothing is read until load is called.
		header.setText(item.getName());
		return this;
	}

	/**
	 * Reads the item and shows it.
	 *
	 * @return this view
	 */
	public AttachmentView load() {
		// The whole item is read into memory, so bytes that do not decode as an image can still be
		// shown as text.
		try (InputStream in = item.getInputStream()) {
			byte[] data = in.readAllBytes();
			// ImageIO.read gives null for data it cannot decode, which falls back to text.
			BufferedImage image = isImage() ? ImageIO.read(new ByteArrayInputStream(data)) : null;
			if (image != null) {
				JLabel label = new JLabel(new ImageIcon(image));
				label.setVerticalAlignment(SwingConstants.TOP);
				label.setHorizontalAlignment(SwingConstants.LEFT);
				scrollPane.setViewportView(label);
			}
			else {
				JTextArea text = new JTextArea(new String(data, StandardCharsets.UTF_8));
				text.setEditable(false);
				// Keeps the current font size but switches to a monospaced family.
				text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, text.getFont().getSize()));
				// Caret at the start so the view opens at the top of the text.
				text.setCaretPosition(0);
				scrollPane.setViewportView(text);
			}
		}
		catch (IOException e) {
			// On failure the error text replaces the content, and is also shown in the status bar
			// when one is set.
			scrollPane.setViewportView(new JLabel(e.toString()));
			if (statusBar != null)
				statusBar.showMessage(item.getName() + ": " + e, MessageType.ERROR, 10000);
		}
		return this;
	}

	/**
	 * Tells whether the item is an image, by its content type or its name.
	 *
	 * @return true for an image
	 */
	protected boolean isImage() {
		// A content type, when known, decides alone; only without one does the name's extension
		// count.
		String type = (item instanceof DataSource) ? ((DataSource) item).getContentType() : null;
		// String.valueOf turns a null name into "null", which matches no extension.
		String name = String.valueOf(item.getName()).toLowerCase();
		return (type != null) ? type.startsWith("image/")
				: name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif");
	}
}
