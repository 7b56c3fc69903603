package com.lf.commons.swing;

import com.lf.commons.app.memory.MemoryHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows the memory in use against the maximum and tells its handlers once the use reaches their
 * thresholds.
 */
public class MemoryMonitor extends JProgressBar {

    /**
     * A long, so the divisions below are done in long arithmetic.
     */
    private static final long MB = 1024 * 1024;

    private final List<MemoryHandler> handlers = new ArrayList<>();

    /** The handlers already told about the current rise above their thresholds. */
    private final List<MemoryHandler> told = new ArrayList<>();

    private int percent;

    MemoryMonitor() {
        super(0, 100);
        setStringPainted(true);
    }

    /**
     * Runs the garbage collector and shows the memory in use afterwards.
     */
    public void collectGarbage() {
        // System.gc is only a request; the figures shown afterwards are whatever the runtime
        // reports.
        System.gc();
        update();
    }

    void addMemoryListener(MemoryHandler handler) {
        handlers.add(handler);
    }

    int getPercent() {
        return percent;
    }

    /**
     * Reads the memory in use from the runtime and shows it.
     */
    void update() {
        Runtime runtime = Runtime.getRuntime();
        // Used memory is the allocated heap minus its free part, measured against the heap's upper
        // limit.
        update(runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory());
    }

    /**
     * Shows the memory in use and tells each handler whose threshold it has reached, once until the
     * use falls below that threshold again.
     *
     * @param used the memory in use in bytes
     * @param max  the maximum memory in bytes
     */
    void update(long used, long max) {
        // Multiplying before dividing keeps precision, and the result is truncated: 300 MB of 1024
        // MB gives 29. A max of 0 throws ArithmeticException.
        percent = (int) (used * 100 / max);
        setValue(percent);
        setString(used / MB + " / " + max / MB + " MB");
        for (MemoryHandler handler : handlers) {
            // Dropping below the threshold re-arms the handler. Reaching exactly the threshold
            // counts as reached.
            if (percent < handler.getThreshold())
                told.remove(handler);
            else if (!told.contains(handler)) {
                told.add(handler);
                // The handler runs later on the event dispatch thread, after this update returns,
                // even when update was called from another thread.
                SwingUtilities.invokeLater(handler::handleLowMemory);
            }
        }
    }
}
