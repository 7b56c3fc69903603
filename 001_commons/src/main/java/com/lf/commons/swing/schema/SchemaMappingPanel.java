package com.lf.commons.swing.schema;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the schemas of database objects (tables, sequences): a table of object names and schema
 * names, with an empty row at its end to add a mapping. A row without object name is left out.
 */
@SuppressWarnings("serial")
public class SchemaMappingPanel extends JPanel {

    private final DefaultTableModel model = new DefaultTableModel(0, 2);

    @I18nBorders(value = { @I18nString(key = "COLUMN_OBJECT", text = "Table or sequence"),
            @I18nString(key = "COLUMN_SCHEMA", text = "Schema") })
    public SchemaMappingPanel() {
        super(new BorderLayout());
        model.setColumnIdentifiers(new Object[] { AppContext.getText(SchemaMappingPanel.class, "COLUMN_OBJECT"),
                AppContext.getText(SchemaMappingPanel.class, "COLUMN_SCHEMA") });
        // Starts with the empty row used to add a mapping.
        model.addRow(new Object[] { "", "" });
        // Only an UPDATE counts, so the rows added here and in setMapping, which fire INSERT, add
        // no further rows.
        model.addTableModelListener(e -> {
            // an edited last row gets an empty row after it for the next mapping
            if (e.getType() == TableModelEvent.UPDATE && model.getRowCount() > 0 && !isEmptyRow(model.getRowCount() - 1))
                model.addRow(new Object[] { "", "" });
        });
        JTable table = new JTable(model);
        table.setPreferredScrollableViewportSize(new Dimension(300, 80));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    private boolean isEmptyRow(int row) {
        return String.valueOf(model.getValueAt(row, 0)).trim().isEmpty() && String.valueOf(model.getValueAt(row, 1)).trim().isEmpty();
    }

    /**
     * Shows a mapping: each key is an object name, its value the schema.
     */
    public void setMapping(Settings mapping) {
        model.setRowCount(0);
        for (String name : mapping.keys())
            model.addRow(new Object[] { name, mapping.get(name, String.class) });
        // The trailing empty row is put back after the rows of the mapping.
        model.addRow(new Object[] { "", "" });
    }

    /**
     * Gets the mapping shown.
     */
    public Settings getMapping() {
        Settings mapping = new Settings();
        for (int row = 0; row < model.getRowCount(); row++) {
            String name = String.valueOf(model.getValueAt(row, 0)).trim();
            // Rows without object name, the trailing empty one among them, are left out; a name
            // with an empty schema is stored with an empty string.
            if (!name.isEmpty())
                mapping.put(name, String.valueOf(model.getValueAt(row, 1)).trim());
        }
        return mapping;
    }
}
