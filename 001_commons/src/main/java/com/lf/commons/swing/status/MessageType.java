package com.lf.commons.swing.status;

import com.lf.commons.gui.icons.StatusIcons;

import java.net.URL;

/**
 * The kind of a status message, which decides the icon shown with it.
 */
public enum MessageType {

    /** An informational message. */
    INFO(StatusIcons.INFO),
    /** A warning. */
    WARNING(StatusIcons.WARNING),
    /** An error. */
    ERROR(StatusIcons.ERROR),
    /** A job in progress. */
    PROGRESS(StatusIcons.PROGRESS);

    /**
     * Keeps the location given by StatusIcons, not a loaded image.
     */
    private final URL icon;

    MessageType(URL icon) {
        this.icon = icon;
    }

    /**
     * Gets the location of the icon shown with messages of this kind.
     *
     * @return the icon location
     */
    public URL getIcon() {
        return icon;
    }
}
