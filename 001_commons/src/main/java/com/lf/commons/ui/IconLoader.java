package com.lf.commons.ui;

import com.lf.commons.gui.IconCache;

import javax.swing.ImageIcon;

/**
 * The icon cache as the database, wizard and support code name it.
 */
public class IconLoader extends IconCache {

    /**
     * Created once when the class loads. The private constructor keeps it the only instance.
     */
    private static final IconLoader instance = new IconLoader();

    private IconLoader() {
    }

    /**
     * Gets the shared loader.
     *
     * @return the loader
     */
    public static IconLoader getInstance() {
        return instance;
    }

    /**
     * Gets the icon at a location through the shared cache.
     *
     * @param location the URL of the icon as text
     * @return the icon, or null where nothing can be loaded from the location
     */
    public static ImageIcon load(String location) {
        // This calls the static lookup of IconCache, so the shared instance plays no part.
        return getIcon(location);
    }
}
