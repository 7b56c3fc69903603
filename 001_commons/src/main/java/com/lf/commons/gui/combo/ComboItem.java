package com.lf.commons.gui.combo;

/**
 * An entry of a combo box: a key by which it is found and stored, and a value that it shows.
 */
public class ComboItem {

    /**
     * Identifies the entry; may differ from what is shown.
     */
    private final Object key;

    private final Object value;

    /**
     * Creates an entry.
     *
     * @param key   the key
     * @param value the value, shown by its text
     */
    public ComboItem(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Gets the key.
     *
     * @return the key
     */
    public Object getKey() {
        return key;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // The combo box shows this text; a null value shows as "null" instead of throwing.
        return String.valueOf(value);
    }
}
