package com.lf.digester.digests;

import com.lf.commons.format.SizeFormat;
import com.lf.commons.gui.IconCache;
import com.lf.commons.gui.cells.CellItem;
import com.lf.digester.check.digests.DigestEntry;
import com.lf.digester.core.Digester;

import java.awt.Component;
import java.net.URL;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the files table of a {@link DigestBrowserPanel} (digest file, size, number
 * of digests, type, modification date and the comment of the {@link DigestEntry} with a status
 * icon), and holds the status icons of the digest tables.
 */
public class IconSet extends DefaultTableCellRenderer {

	/** The icon of digest files. */
	public final static URL DEFAULT_ICON = FileCellRenderer.documentIcon;
	/** The icon of errors. */
	public final static URL warningIcon = FileCellRenderer.warningIcon;
	/** The icon of ignored entries. */
	public final static URL flashIcon = FileCellRenderer.flashIcon;

	public IconSet() {
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int col) {

		// One renderer component paints every cell. The super call sets colours and the focus
		// border, and the resets below clear the icon and tool tip left over from the previous
		// cell.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		this.setIcon(null);
		this.setToolTipText(null);
		// Size and digest count are right-aligned, and every other column is left-aligned.
		this.setHorizontalAlignment(col == 1 || col == 2 ? SwingConstants.RIGHT : SwingConstants.LEFT);

		//digest file
		if (col == 0 && value instanceof CellItem) {

			final CellItem item = (CellItem) value;

			this.setText(item.text);
			this.setToolTipText(item.toolTip);
			this.setIcon(item.icon);

		//size, the spaces keep the number off the right edge
		} else if (col == 1 && value instanceof Long) {

			this.setText(SizeFormat.format((Long) value) + "   ");
			this.setToolTipText(SizeFormat.formatExact((Long) value) + " " + Digester.getClassText(SizeCellRenderer.class, "BYTES"));

		//number of digests, -1 is unknown
		} else if (col == 2) {

			// Compares the text form, so -1 of any number type shows as an empty cell, and so does
			// null.
			this.setText(value == null || String.valueOf(value).equals("-1") ? "" : value.toString());

		//comment, with the status icon
		} else if (col == 5 && value instanceof DigestEntry) {

			final DigestEntry entry = (DigestEntry) value;
			final String comment = entry.getComment() != null ? entry.getComment() : "";

			this.setText(comment);

			// A blank comment gets neither tool tip nor icon, whatever the status. Status 2 shows
			// the warning icon, status 3 the flash icon, and other statuses show none.
			if (!comment.trim().isEmpty()) {

				this.setToolTipText(comment);

				if (entry.getStatus() == 2)
					this.setIcon(IconCache.getInstance().get(warningIcon.toString()));
				else if (entry.getStatus() == 3)
					this.setIcon(IconCache.getInstance().get(flashIcon.toString()));
			}

		} else {

			// Other columns, and values of unexpected types, show their text form. Null shows
			// empty.
			this.setText(value != null ? value.toString() : "");
		}

		return this;
	}
}
