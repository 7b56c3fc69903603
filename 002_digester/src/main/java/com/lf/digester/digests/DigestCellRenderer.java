package com.lf.digester.digests;

import com.lf.commons.gui.IconCache;
import com.lf.commons.gui.cells.CellItem;

import java.awt.Component;
import java.net.URL;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the file and URL digests tables of a {@link DigestBrowserPanel}: the target
 * with its icon, the algorithm, the digest, the number of intermediates, the time in ms and the
 * comment of the {@link DigestResult} with an icon for errors, mismatches and ignored entries.
 */
public class DigestCellRenderer extends DefaultTableCellRenderer {

	/** The icon of local target files. */
	public final static URL DEFAULT_ICON = DigestCellRenderer.class.getResource("/com/lf/commons/resource/document_16.png");

	public DigestCellRenderer() {
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int col) {

		// The superclass sets the colours for selection and focus; text, tooltip and icon are
		// replaced below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		// The same renderer paints every cell, so without this reset an icon from an earlier cell
		// would stay.
		this.setIcon(null);
		// Columns 3 and 4, the number of intermediates and the time, are right-aligned.
		this.setHorizontalAlignment(col == 3 || col == 4 ? SwingConstants.RIGHT : SwingConstants.LEFT);

		//target
		if (col == 0 && value instanceof CellItem) {

			final CellItem item = (CellItem) value;

			this.setText(item.text);
			this.setToolTipText(item.toolTip);
			this.setIcon(item.icon);

		//comment, with the status icon
		} else if (col == 5 && value instanceof DigestResult) {

			final DigestResult result = (DigestResult) value;
			final String comment = result.getComment() != null ? result.getComment() : "";
			final int status = result.getStatus();

			this.setText(comment);
			this.setToolTipText(comment.trim().isEmpty() ? null : comment);

			// Error (2) and mismatch (5) get the warning icon, ignored (3, 6) the flash icon,
			// every other status none.
			if (status == 2 || status == 5)
				this.setIcon(IconCache.getInstance().get(IconSet.warningIcon.toString()));
			else if (status == 3 || status == 6)
				this.setIcon(IconCache.getInstance().get(IconSet.flashIcon.toString()));

		} else {

			this.setText(value != null ? value.toString() : "");
			// Only the digest column has a tooltip, showing the whole digest text.
			this.setToolTipText(col == 2 && value != null ? value.toString() : null);
		}

		return this;
	}
}
