package com.lf.commons.swing;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the components of open pages, such as options pages, by the id of the page.
 */
public final class ComponentRegistry {

    private static final Map<String, List<Component>> components = new HashMap<>();

    private ComponentRegistry() {
    }

    /**
     * Registers components under an id.
     *
     * @param list the components
     * @param id   the id
     */
    public static synchronized void register(Vector list, String id) {
        // Each id has one list, created on first use. Registering a component twice adds it twice.
        // Every element must be a Component; a cast failure stops the loop with earlier elements
        // already added.
        List<Component> registered = components.computeIfAbsent(id, k -> new Vector<>());
        for (Object o : list)
            registered.add((Component) o);
    }

    /**
     * Removes components registered under an id.
     *
     * @param list the components
     * @param id   the id
     */
    public static synchronized void unregister(Vector list, String id) {
        List<Component> registered = components.get(id);
        if (registered == null)
            return;
        // removeAll drops every occurrence of each listed component. An id left with no components
        // is removed from the map.
        registered.removeAll(list);
        if (registered.isEmpty())
            components.remove(id);
    }
}
