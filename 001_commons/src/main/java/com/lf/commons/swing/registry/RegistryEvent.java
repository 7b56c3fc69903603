package com.lf.commons.swing.registry;

import java.util.EventObject;

/**
 * Tells that the keys of a registry of named entries, such as named option sets, have changed.
 */
public class RegistryEvent extends EventObject {

    /**
     * Creates an event.
     *
     * @param source the registry that changed
     */
    public RegistryEvent(Object source) {
        // Only the source is carried; the kind of change comes separately.
        super(source);
    }
}
