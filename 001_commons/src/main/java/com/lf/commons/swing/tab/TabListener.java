package com.lf.commons.swing.tab;

import com.lf.commons.swing.TabCloseComponent;

/**
 * Is told when a tab is closed through its close button.
 */
public interface TabListener {

    /**
     * Called when a tab is closed.
     *
     * @param tab the title component of the tab
     */
    void tabClosed(TabCloseComponent tab);
}
