package com.lf.commons.system;

/**
 * Places in the file system.
 */
public final class SystemPaths {

    private SystemPaths() {
    }

    /**
     * Get the directory where files go unless another one is chosen: the user's home directory
     */
    public static String getDefaultDirectory() {
        // Read on each call, so a changed user.home property takes effect.
        return System.getProperty("user.home");
    }
}
