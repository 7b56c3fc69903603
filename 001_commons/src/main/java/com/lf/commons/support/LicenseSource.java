package com.lf.commons.support;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.io.DataItem;
import com.lf.commons.support.status.StatusInfoTablePanel;
import com.lf.commons.support.status.StatusInfoTextPanel;

import java.awt.Component;

/**
 * Builds the views of the licence items of a status report: the items named by one of the tab
 * titles below hold licence facts (in the format of a properties file) and are shown as a table,
 * any other item (such as the licence file) is shown as text.
 */
public class LicenseSource {

    /**
     * Creates the source.
     */
    @I18nBorders(value = {
        @I18nString(key = "TAB_TITLE_INFO", text = "License"),
        @I18nString(key = "TAB_TITLE_FEATURES", text = "Features"),
        @I18nString(key = "TAB_TITLE_LICENSEE", text = "Licensee"),
        @I18nString(key = "TAB_TITLE_LICENSOR", text = "Licensor")
        })
    public LicenseSource() {
    }

    /**
     * Builds the read-only view of a licence item.
     * @param id the name of the item
     * @param item the item
     * @param first true when no view was built for this name before; views are built alike
     * @return the view
     */
    public Component buildComponent(String id, DataItem item, boolean first) {

        // The ids are compared with the titles in the current language, so an item name matches
        // only while it is written in that language. Any name that is none of the four titles
        // falls through to the text view.
        if (id.equals(AppContext.getString(LicenseSource.class, "TAB_TITLE_INFO")) ||
            id.equals(AppContext.getString(LicenseSource.class, "TAB_TITLE_FEATURES")) ||
            id.equals(AppContext.getString(LicenseSource.class, "TAB_TITLE_LICENSEE")) ||
            id.equals(AppContext.getString(LicenseSource.class, "TAB_TITLE_LICENSOR"))) {

            StatusInfoTablePanel table = new StatusInfoTablePanel();

            // Both views are built read-only, so a licence item can be looked at here but never
            // changed.
            table.setEditable(false);

            table.setItem(item);

            return table;
        }

        // Any other item, such as the licence file itself, is shown as plain text.
        StatusInfoTextPanel text = new StatusInfoTextPanel();

        text.setEditable(false);

        text.setItem(item);

        return text;
    }
}
