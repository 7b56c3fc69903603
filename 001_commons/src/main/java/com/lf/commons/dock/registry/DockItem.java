package com.lf.commons.dock.registry;

import java.awt.Component;

import javax.swing.Icon;

/**
 * An entry of a {@link DockManager}: a label and icon, an optional view, the data it shows and
 * the object it belongs to (e.g. an update history and its database).
 */
public class DockItem {

    /**
     * Every field is set once here; icon and view may be null, so code that reads them has to
     * allow for that.
     */
    private final String label;
    private final Icon icon;
    private final Component view;
    private final Object data;
    private final Object owner;

    /**
     * @param label the label
     * @param icon the icon, may be null
     * @param view the component showing the data, may be null
     * @param data the data
     * @param owner the object the data belongs to
     */
    public DockItem(String label, Icon icon, Component view, Object data, Object owner) {
        this.label = label;
        this.icon = icon;
        this.view = view;
        this.data = data;
        this.owner = owner;
    }
}
