package com.lf.commons.swing.containers;

import com.lf.commons.util.NamedMap;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A column of named items, each a title bar above a component that can be expanded and collapsed.
 * An expanded item takes the room left by the collapsed ones. With auto expand, expanding an item
 * collapses the others.
 */
public class TargetContainer extends JPanel {

    /** The items by key, in the order shown. */
    private final NamedMap items = new NamedMap(0);

    private boolean autoExpand;

    /**
     * Creates an empty container.
     */
    public TargetContainer() {
        super(new GridBagLayout());
    }

    /**
     * Gets the items.
     *
     * @return the items by key, in the order shown
     */
    public NamedMap getItems() {
        return items;
    }

    /**
     * Sets whether expanding an item collapses the others.
     *
     * @param autoExpand true to keep at most one item expanded
     */
    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    /**
     * Adds an item at the end.
     *
     * @param key      the key of the item
     * @param content  the component the item holds
     * @param title    the title of the item
     * @param expanded whether the item starts expanded
     * @param closable whether the item offers a close button
     * @return the item
     */
    public TargetItem addItem(String key, Component content, String title, boolean expanded, boolean closable) {
        TargetItem item = new TargetItem(this, content, title, closable);
        items.put(key, item);
        // Lays out before expanding: an item that stays collapsed is laid out nowhere else. The
        // item is already in the map when expanding, so auto expand leaves it alone and collapses
        // only the others.
        layoutItems();
        if (expanded)
            item.setExpanded(true);
        return item;
    }

    /**
     * Removes an item.
     *
     * @param item the item
     */
    public void removeItem(TargetItem item) {
        // Removes the entry whose value is the item; the key is not needed.
        items.values().remove(item);
        layoutItems();
    }

    /**
     * Removes all items.
     */
    public void removeAllItems() {
        items.clear();
        layoutItems();
    }

    /**
     * Gives an item a new name, which is its key and its title; its place stays the same.
     *
     * @param item    the item
     * @param newName the new name
     */
    public void renameItem(TargetItem item, String newName) {
        // The entries are copied before the map is cleared, then put back in the old order with
        // only the item's key replaced, so its place stays the same. The components do not change,
        // so no new layout is needed.
        List<Map.Entry<Object, Object>> entries = new ArrayList<>(items.entrySet());
        items.clear();
        for (Map.Entry<Object, Object> entry : entries)
            items.put(entry.getValue() == item ? newName : entry.getKey(), entry.getValue());
        item.setTitle(newName);
    }

    /**
     * Collapses the other items, with auto expand, and lays the items out anew.
     *
     * @param item the item expanded or collapsed
     */
    void itemExpanded(TargetItem item) {
        // Only expanding collapses the others; collapsing one item leaves the rest as they are.
        // Each collapsed item calls back here and lays out again.
        if (autoExpand && item.isExpanded())
            for (Object other : items.values())
                if (other != item)
                    ((TargetItem) other).setExpanded(false);
        layoutItems();
    }

    private void layoutItems() {
        // The items are added again from scratch each time, in the order of the map.
        removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        boolean anyExpanded = false;
        for (Object o : items.values()) {
            TargetItem item = (TargetItem) o;
            // Expanded items share the spare height equally. Collapsed ones get their preferred
            // height, which is only the title bar because their content is hidden.
            c.weighty = item.isExpanded() ? 1 : 0;
            anyExpanded |= item.isExpanded();
            add(item, c);
        }
        // With all weights zero, GridBagLayout centres the items vertically. The filler takes the
        // spare height and keeps the title bars at the top.
        if (!anyExpanded) {
            c.weighty = 1;
            add(new JPanel(), c);
        }
        revalidate();
        repaint();
    }
}
