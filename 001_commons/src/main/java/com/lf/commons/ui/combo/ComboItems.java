package com.lf.commons.ui.combo;

import com.lf.commons.gui.combo.ComboItem;

import java.util.Objects;

import javax.swing.JComboBox;

/**
 * Finds and selects the entries of combo boxes by key.
 */
public final class ComboItems {

    private ComboItems() {
    }

    /**
     * Finds the entry with a key.
     *
     * @param comboBox the combo box of {@link ComboItem}s
     * @param key      the key
     * @return the first entry with that key, or null
     */
    public static ComboItem findByKey(JComboBox comboBox, Object key) {
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object item = comboBox.getItemAt(i);
            // Entries that are not ComboItems are skipped. A null key matches an entry whose key
            // is null.
            if (item instanceof ComboItem && Objects.equals(((ComboItem) item).getKey(), key))
                return (ComboItem) item;
        }
        return null;
    }

    /**
     * Selects the entry with a key.
     *
     * @param comboBox the combo box of {@link ComboItem}s
     * @param key      the key
     * @return the selected entry, or null if there is none with that key and the selection is
     * unchanged
     */
    public static ComboItem selectItem(JComboBox comboBox, Object key) {
        ComboItem item = findByKey(comboBox, key);
        // Only a found entry is selected, so an unknown key leaves the selection, and its
        // listeners, untouched.
        if (item != null)
            comboBox.setSelectedItem(item);
        return item;
    }
}
