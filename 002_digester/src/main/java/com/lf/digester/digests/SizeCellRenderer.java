package com.lf.digester.digests;

import com.lf.commons.format.SizeFormat;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.gui.IconCache;
import com.lf.commons.gui.cells.CellItem;
import com.lf.digester.core.Digester;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the source column with file icon, the size, duration and mode columns
 * and the comment column with a status icon.
 */
public class SizeCellRenderer extends DefaultTableCellRenderer {

	@Titles(value = {
		@Title(key = "BYTES", text = "Bytes")
		})

	public SizeCellRenderer() {
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int col) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		//source
		if (col == 0) {
			
			final CellItem resource = (CellItem) value;

			this.setText(resource.text);
			this.setToolTipText(resource.toolTip);
			this.setIcon(resource.icon);
			
			this.setHorizontalAlignment(SwingConstants.LEFT);

		//size
		} else if (col == 1) {

			// Value is a Long, or null when the size is unknown; the spaces keep the number off the right edge.
			this.setText(value != null ? SizeFormat.format((Long) value) + "   " : "");
			
			final String exact = value != null ? SizeFormat.formatExact((Long) value) : "";
			final String suffix = Digester.getClassText(this.getClass(), "BYTES") + " ";
			// The tooltip shows the exact byte count, e.g. the exact value followed by "Bytes".
			this.setToolTipText(exact + " " + suffix);
			
			this.setIcon(null);

			this.setHorizontalAlignment(SwingConstants.RIGHT);

		//duration
		} else if (col == 2) {

			// A duration of -1 marks no measurement and is shown blank.
			if (String.valueOf(value).equals("-1"))
				this.setText("");
			else
				this.setText(value.toString());
			
			this.setToolTipText(this.getText());
			this.setIcon(null);

			this.setHorizontalAlignment(SwingConstants.LEFT);

		//mode
		} else if (col == 3) {

			this.setText(value.toString());
			
			this.setToolTipText(this.getText());
			this.setIcon(null);

			this.setHorizontalAlignment(SwingConstants.LEFT);

		//comment
		} else if (col == 4) {

			final CommentRow commentRow = (CommentRow) value;

			String comment = commentRow.getComment();
			
			if (comment == null)
				comment = "";
			
			//also shows the status icon
			
			this.setText(comment);
			
			// Only statuses 2 and 3 set an icon.
			this.setIcon(null);
			if (!comment.trim().isEmpty()) {

				final int status = commentRow.getStatus();
				
				if (status == 1)
					this.setIcon(null);
				
				else if (status == 2)
					this.setIcon(IconCache.getInstance().get(IconSet.warningIcon.toString()));
				else if (status == 3)
					this.setIcon(IconCache.getInstance().get(IconSet.flashIcon.toString()));

				this.setToolTipText(comment);
			
			} else {
				
				this.setToolTipText(null);
			}

			this.setHorizontalAlignment(SwingConstants.LEFT);
		}

		return this;
	}
}
