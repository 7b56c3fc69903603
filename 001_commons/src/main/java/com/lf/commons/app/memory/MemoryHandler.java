package com.lf.commons.app.memory;

/**
 * Is told by the memory controller of the status bar when the memory in use reaches its threshold.
 */
public interface MemoryHandler {

    /**
     * Gets the share of the maximum memory, in percent, at which this handler is called.
     *
     * @return the threshold in percent
     */
    int getThreshold();

    /**
     * Called on the event dispatch thread once the memory in use has reached the threshold.
     */
    void handleLowMemory();
}
