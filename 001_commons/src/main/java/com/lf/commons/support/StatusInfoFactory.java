package com.lf.commons.support;

import com.lf.commons.statusreport.StatusReport;
import com.lf.commons.support.status.StatusInfoTablePanel;
import com.lf.commons.support.status.StatusInfoTextPanel;

import java.awt.Component;

/**
 * Makes the panel that suits a status info item: a table for the items that hold properties,
 * a text for the others.
 */
public enum StatusInfoFactory {

    /** Makes a {@link StatusInfoTablePanel}. */
    TABLE,

    /** Makes a {@link StatusInfoTextPanel}. */
    TEXT;

    /**
     * Finds the factory for a status info item.
     * @param name the name of the item
     * @return the factory
     */
    public static StatusInfoFactory forName(String name) {

        // The constants are compared first, so a null name gives TEXT instead of failing. Only
        // these three sources are shown as tables.
        return StatusReport.SOURCE_PROPERTIES.equals(name) ||
               StatusReport.SOURCE_USER.equals(name) ||
               StatusReport.SOURCE_ENVIRONMENT.equals(name) ? TABLE : TEXT;
    }

    /**
     * Makes a panel.
     * @return the panel, a component and a {@link StatusInfoPanel}
     */
    public Component createPanel() {

        // Each call makes a new panel, so no two items share a panel.
        return this == TABLE ? new StatusInfoTablePanel() : new StatusInfoTextPanel();
    }
}
