package com.lf.commons.swing.registry;

/**
 * Is told when an entry of a registry of named entries is added, removed or renamed.
 */
public interface RegistryListener {

    /**
     * Called after the keys of the registry have changed.
     *
     * @param event  the event
     * @param action 1 when an entry was added, 2 when one was removed, 3 when one was renamed
     * @param oldKey the key of the entry that was added or removed, or the former key
     * @param newKey the key the added entry was copied from (null for the defaults), or the new
     *               key
     */
    void applyRegistryChange(RegistryEvent event, int action, String oldKey, String newKey);
}
