package com.lf.commons.gui.icons;

import java.net.URL;

/**
 * Locations of the small icons shown with status messages.
 */
public final class StatusIcons {

    /** Icon of an informational message. */
    public static final URL INFO = StatusIcons.class.getResource("/com/lf/commons/resource/info_16.png");

    /** Icon of a warning. */
    public static final URL WARNING = StatusIcons.class.getResource("/com/lf/commons/resource/warning_16.png");

    /** Icon of an error. */
    public static final URL ERROR = StatusIcons.class.getResource("/com/lf/commons/resource/error_16.png");

    /** Icon of a plain message from a finished job. */
    public static final URL MESSAGE = StatusIcons.class.getResource("/com/lf/commons/resource/message_16.png");

    /** Icon of a job in progress. */
    public static final URL PROGRESS = StatusIcons.class.getResource("/com/lf/commons/resource/progress_16.png");

    /**
     * Holds constants only; not instantiated. Each URL is null when its resource isn't on the
     * class path.
     */
    private StatusIcons() {
    }
}
