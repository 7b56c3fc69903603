package com.lf.commons.dock.registry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A registry of dock items under generated ids, one of them active.
 */
public class DockManager {

    private final Map<String, DockItem> items = new LinkedHashMap<String, DockItem>();
    private int lastId = 0;
    private String activeId = null;

    /**
     * Add an item
     *
     * @param item the item
     * @return its id
     */
    public synchronized String addItem(DockItem item) {
        // Ids run item1, item2 and so on in the order of adding. The counter only grows, so no two
        // items ever get the same id.
        String id = "item" + (++lastId);
        items.put(id, item);
        return id;
    }

    /**
     * Make an item the active one
     *
     * @param id the id of the item
     */
    public synchronized void activate(String id) {
        // An unknown id leaves the active item as it was.
        if (items.containsKey(id)) {
            activeId = id;
        }
    }
}
