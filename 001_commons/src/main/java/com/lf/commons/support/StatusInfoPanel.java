package com.lf.commons.support;

import com.lf.commons.io.DataItem;

/**
 * A panel that shows a status info item of a status report.
 */
public interface StatusInfoPanel {

    /**
     * Reads the item and shows it.
     * @param item the status info item
     */
    void setItem(DataItem item);
}
