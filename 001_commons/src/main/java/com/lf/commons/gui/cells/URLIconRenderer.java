package com.lf.commons.gui.cells;

import java.net.URL;

/**
 * Holds the icon shown for URLs in tables.
 */
public final class URLIconRenderer {

    /** The icon of a URL. */
    public static final URL DEFAULT_ICON = URLIconRenderer.class.getResource("/com/lf/commons/resource/url_16.png");

    /**
     * Holds a constant only; not instantiated.
     */
    private URLIconRenderer() {
    }
}
