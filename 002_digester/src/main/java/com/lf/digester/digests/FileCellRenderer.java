/*
 * Renders the six digest table columns by position. Columns 0 and 4 take an IconEntry, 1 and 2 a
 * value shown as text, 3 an Integer mode and 5 a DigestRow, so the table model must put exactly
 * these types at these positions. A single renderer component paints every cell, so each branch
 * sets its own text, icon, tooltip and alignment after the superclass call. The static icon URLs
 * are public so other classes can reuse them; FileTablePanel fetches flashIcon and documentIcon
 * the same way, from IconCache by the URL string.
 */
package com.lf.digester.digests;

import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.table.IconEntry;
import com.lf.digester.core.Digester;

import java.awt.Component;
import java.net.URL;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders digest table cells - source and target columns with file icons,
 * the mode column with a direction icon and the comment column with a status icon.
 */
public class FileCellRenderer extends DefaultTableCellRenderer {

	//the icons
	public final static URL documentIcon = FileCellRenderer.class.getResource("/com/lf/commons/resource/document_16.png");
	public final static URL gearIcon = FileCellRenderer.class.getResource("/com/lf/digester/resource/gear_16.png");
	public final static URL informationIcon = FileCellRenderer.class.getResource("/com/lf/digester/resource/information_16.png");
	public final static URL warningIcon = FileCellRenderer.class.getResource("/com/lf/digester/resource/warning_16.png");
	public final static URL flashIcon = FileCellRenderer.class.getResource("/com/lf/digester/resource/flash_16.png");
	public final static URL folderForbiddenIcon = FileCellRenderer.class.getResource("/com/lf/digester/resource/folder_forbidden_16.png");

	public final static URL arrowDownGreenIcon = FileCellRenderer.class.getResource("/com/lf/digester/resource/arrow_down_green_16.png");
	public final static URL arrowUpRedIcon = FileCellRenderer.class.getResource("/com/lf/digester/resource/arrow_up_red_16.png");

	/**
	 * These texts back the keys that getClassText resolves for the mode tooltips.
	 */
	@Titles(value = {
		@Title(key = "MODE_SOURCE_TARGET", text = "Transferred from source to target (normal mode)"),
		@Title(key = "MODE_TARGET_SOURCE", text = "Transferred from target to source (reverse mode)")
		})

	public FileCellRenderer() {
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int col) {

		// The superclass sets colours, border and a text of value.toString(); each branch below
		// then overrides what its column needs.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		//source
		if (col == 0) {

			final IconEntry resource = (IconEntry) value;

			this.setText(resource.text);
			this.setToolTipText(resource.toolTip);
			this.setIcon(resource.icon);

			this.setHorizontalAlignment(SwingConstants.LEFT);

		//size
		} else if (col == 1) {

			this.setText(String.valueOf(value));
			this.setToolTipText(this.getText());
			this.setIcon(null);

			this.setHorizontalAlignment(SwingConstants.RIGHT);

		//duration
		} else if (col == 2) {

			this.setText(String.valueOf(value));
			this.setToolTipText(this.getText());
			this.setIcon(null);

			this.setHorizontalAlignment(SwingConstants.RIGHT);

		//mode
		} else if (col == 3) {

			// The cast needs a non-null Integer in column 3; mode 0 shows the green down arrow,
			// mode 1 the red up arrow, any other number no icon.
			final int mode = (Integer) value;

			if (mode == 0) {

				this.setIcon(IconCache.getInstance().get(arrowDownGreenIcon.toString()));

				this.setToolTipText(Digester.getClassText(this.getClass(), "MODE_SOURCE_TARGET"));

			} else if (mode == 1) {

				this.setIcon(IconCache.getInstance().get(arrowUpRedIcon.toString()));

				this.setToolTipText(Digester.getClassText(this.getClass(), "MODE_TARGET_SOURCE"));

			} else {

				this.setIcon(null);
			}

			// The superclass would otherwise show the number, e.g. "0", beside the arrow.
			this.setText(null);//be safe

			this.setHorizontalAlignment(SwingConstants.CENTER);

		//target
		} else if (col == 4) {

			final IconEntry resource = (IconEntry) value;

			this.setText(resource.text);
			this.setToolTipText(resource.toolTip);
			this.setIcon(resource.icon);

			this.setHorizontalAlignment(SwingConstants.LEFT);

		//comment
		} else if (col == 5) {

			final DigestRow digestRow = (DigestRow) value;

			String comment = digestRow.getComment();

			if (comment == null)
				comment = "";

			//also shows the status icon

			this.setText(comment);
			// Cleared first so statuses without a branch, such as 1 or anything above 4, leave no
			// icon behind from an earlier cell.
			this.setIcon(null);

			// A blank comment, e.g. "  ", shows no icon and no tooltip whatever the status.
			if (!comment.trim().isEmpty()) {

				final int status = digestRow.getStatus();

				if (status == 0)
					this.setIcon(IconCache.getInstance().get(gearIcon.toString()));

				else if (status == 1)
					this.setIcon(null);

				else if (status == 2)
					this.setIcon(IconCache.getInstance().get(warningIcon.toString()));

				else if (status == 3)
					this.setIcon(IconCache.getInstance().get(flashIcon.toString()));

				else if (status == 4)
					this.setIcon(IconCache.getInstance().get(folderForbiddenIcon.toString()));

				this.setToolTipText(comment);

			} else {

				this.setToolTipText(null);
			}

			this.setHorizontalAlignment(SwingConstants.LEFT);

		}

		return this;
	}
}
