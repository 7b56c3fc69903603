package com.lf.commons.swing.container;

/**
 * Is told about the changes of the items of a container.
 */
public interface ItemContainerListener {

    /**
     * Called when an item was expanded or collapsed.
     *
     * @param item the item
     */
    void onItemChanged(ItemContainer item);

    /**
     * Called when the title of an item has changed.
     *
     * @param item the item
     */
    void onItemUpdated(ItemContainer item);

    /**
     * Called when the user asks to close an item; the listener decides and removes it.
     *
     * @param item the item
     */
    void onItemRemoved(ItemContainer item);
}
