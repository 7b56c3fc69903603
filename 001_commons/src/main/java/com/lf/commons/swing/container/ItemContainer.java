package com.lf.commons.swing.container;

import java.awt.Component;

/**
 * An item of a container of items that holds one component.
 */
public interface ItemContainer {

    /**
     * Gets the component the item holds.
     *
     * @return the component
     */
    Component getContent();
}
