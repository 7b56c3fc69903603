package com.lf.commons.gui.combo;

import java.util.Objects;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Fills combo boxes with values.
 */
public final class ComboHelper {

    private ComboHelper() {
    }

    /**
     * Replaces the entries of a combo box with one entry per value, each its own key. The entry
     * whose key equals that of the entry selected before is selected again.
     *
     * @param comboBox the combo box
     * @param values   the values
     */
    @SuppressWarnings("unchecked")
    public static void fill(JComboBox comboBox, Vector values) {
        // The key is read before the items are removed, because removeAllItems clears the
        // selection; only a ComboItem selection is restored.
        Object selected = comboBox.getSelectedItem() instanceof ComboItem
            ? ((ComboItem) comboBox.getSelectedItem()).getKey() : null;
        comboBox.removeAllItems();
        for (Object value : values) {
            ComboItem item = new ComboItem(value, value);
            comboBox.addItem(item);
            // A null key is never selected again; with duplicate values the last match ends up
            // selected.
            if (selected != null && Objects.equals(selected, value))
                comboBox.setSelectedItem(item);
        }
    }
}
