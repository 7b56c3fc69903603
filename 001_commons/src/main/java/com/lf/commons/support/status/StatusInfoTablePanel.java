package com.lf.commons.support.status;

import com.lf.commons.io.DataItem;
import com.lf.commons.support.StatusInfoPanel;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a status info item that holds properties (in the format of a properties file) as a
 * table of names and values, sorted by name.
 */
@SuppressWarnings("serial")
public class StatusInfoTablePanel extends JPanel implements StatusInfoPanel {

    /** Whether the values can be edited. */
    protected boolean editable = true;

    /** The table model. */
    protected final DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Value"}, 0) {

        @Override
        public boolean isCellEditable(int row, int column) {

            // Only the value column can be edited, and only while editable is true. The flag is
            // read on every call, so setEditable takes effect at once.
            return editable && column == 1;
        }
    };

    /**
     * Creates an empty panel.
     */
    public StatusInfoTablePanel() {

        super(new BorderLayout());

        JTable table = new JTable(model);

        // Clicking a header sorts the view, after which view rows no longer match model rows.
        table.setAutoCreateRowSorter(true);

        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    @Override
    public void setItem(DataItem item) {

        // Clearing first lets one panel be reused for another item without keeping old rows.
        model.setRowCount(0);

        Properties properties = new Properties();

        // The stream is closed even on failure, and an exception from getInputStream is caught
        // below too.
        try (InputStream in = item.getInputStream()) {

            // The UTF-8 reader is used because loading from the stream itself would read
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));

        } catch (Exception e) {

            // A read error becomes a row with the item name and the exception. Properties read
            // before the error are still listed after it.
            model.addRow(new Object[] {item.getName(), e.toString()});
        }

        // The TreeSet sorts the names. Only entries whose key and value are both strings are
        // listed.
        for (String name : new TreeSet<String>(properties.stringPropertyNames())) {

            model.addRow(new Object[] {name, properties.getProperty(name)});
        }
    }

    /**
     * Sets whether the values can be edited.
     * @param editable true to allow editing
     */
    public void setEditable(boolean editable) {

        this.editable = editable;
    }
}
