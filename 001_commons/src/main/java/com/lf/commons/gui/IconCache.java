package com.lf.commons.gui;

import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Loads icons from their locations (URLs given as text) and keeps each one loaded once.
 */
public class IconCache {

    /** The icons loaded so far, by location. */
    private static final Map<String, ImageIcon> icons = new ConcurrentHashMap<>();

    /**
     * The icons live in the static map, so this instance and the static methods share one cache.
     */
    private static final IconCache instance = new IconCache();

    protected IconCache() {
    }

    /**
     * Gets the shared cache.
     *
     * @return the cache
     */
    public static IconCache getInstance() {
        return instance;
    }

    /**
     * Gets the icon at a location, loading it the first time.
     *
     * @param key the location of the icon (a URL or its text)
     * @return the icon, or null where nothing can be loaded from the location
     */
    public ImageIcon get(Object key) {
        return getIcon(key);
    }

    /**
     * Gets the icon at a location, loading it the first time.
     *
     * @param key the location of the icon (a URL or its text)
     * @return the icon, or null where nothing can be loaded from the location
     */
    public static ImageIcon getIcon(Object key) {
        if (key == null)
            return null;
        // The key's text is the cache key, so a URL and its text share one entry.
        String location = key.toString();
        ImageIcon icon = icons.get(location);
        if (icon == null) {
            icon = loadIcon(location);
            // Failures are not cached, so a location that cannot be loaded is tried again on each
            // call.
            if (icon != null)
                icons.put(location, icon);
        }
        return icon;
    }

    /**
     * Loads the icon at a location without the cache.
     *
     * @param location the URL of the icon as text
     * @return the icon, or null where nothing can be loaded from the location
     */
    public static ImageIcon loadIcon(String location) {
        URL url;
        try {
            url = new URL(location);
        }
        catch (MalformedURLException e) {
            return null;
        }
        ImageIcon icon = new ImageIcon(url);
        // ImageIcon loads the image before returning; only a completed load counts, and an errored
        // or aborted one gives null.
        return icon.getImageLoadStatus() == MediaTracker.COMPLETE ? icon : null;
    }
}
