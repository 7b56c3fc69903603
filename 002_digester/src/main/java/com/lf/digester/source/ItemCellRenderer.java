/*
 * Renders cells of a file table. Each cell first gets the look-and-feel's selected or plain table
 * background. Column 1 shows an IconTextItem's text, tooltip and icon, and turns pink when the
 * settings panel's highlights match the entry's source. Column 2 shows a Long as a formatted size,
 * with the exact byte count in the tooltip, or the NOT_AVAILABLE text when the value is null.
 * Other columns keep the default rendering.
 */
package com.lf.digester.source;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.net.URL;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.laf.LafManager;
import com.lf.commons.swing.item.IconTextItem;
import com.lf.commons.ui.file.FileEntry;
import com.lf.commons.util.DataUtils;
import com.lf.digester.core.Digester;

public class ItemCellRenderer extends DefaultTableCellRenderer {

  public static final URL flashIcon = ItemCellRenderer.class.getResource("/com/lf/digester/resource/flash_16.png");

  protected SourceTargetPanel settings = null;

  @Titles(value = {@Title(key = "NOT_AVAILABLE", text = "N/A"), @Title(key = "BYTES", text = "Bytes")})
  public ItemCellRenderer() throws InstantiationException {
    // Outside design time this no-argument constructor always throws, so running code has to use
    // the constructor that takes the panel.
    if(!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");
  }

  public ItemCellRenderer(SourceTargetPanel settings) {
    this.settings = settings;
  }

  public Component getTableCellRendererComponent(final JTable jtable, final Object value, final boolean isSelected, final boolean hasFocus, final int rowIndex, final int columnIndex) {
    super.getTableCellRendererComponent(jtable, value, isSelected, hasFocus, rowIndex, columnIndex);
    if(isSelected) {
      // Nimbus keeps its selection colour under its own key, so the generic
      // Table.selectionBackground key is used only for other looks and feels.
      if(LafManager.getInstance().isNimbus())
        super.setBackground(UIManager.getColor("Table[Enabled+Selected].textBackground"));
      else
        super.setBackground(UIManager.getColor("Table.selectionBackground"));
    } else {
      setBackground(UIManager.getDefaults().getColor("Table.background"));
    }

    if(columnIndex == 1) {
      IconTextItem cell = (IconTextItem)value;
      setText(cell.text);
      setToolTipText(cell.toolTip);
      setIcon(cell.icon);
      setHorizontalAlignment(SwingConstants.LEFT);
      // Column 1 values must be IconTextItem instances, and when highlights are set they must also
      // be FileEntry instances, or the casts throw ClassCastException.
      if(settings != null && settings.highlights != null)
        if(DataUtils.contains(((FileEntry)value).source, settings.highlights))
          this.setBackground(Color.PINK);
    }
    else if(columnIndex == 2) {
      if(value != null) {
        // The trailing spaces keep the right-aligned size text away from the cell's right edge.
        String displaySize = DataUtils.formatSize(((Long)value).longValue()) + "   ";
        String bytesSize = DataUtils.formatBytes(((Long)value).longValue());
        String bytesWord = Digester.getClassText(this.getClass(), "BYTES") + " ";
        setToolTipText(bytesSize + " " + bytesWord);
        setText(displaySize);
      } else {
        setText(Digester.getClassText(ItemCellRenderer.class, "NOT_AVAILABLE"));
        setToolTipText(null);
      }
      // The icon is cleared because the renderer is one shared component, and otherwise column 2
      // could show the icon left over from a column 1 cell.
      setIcon(null);
      setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return this;
  }

}
