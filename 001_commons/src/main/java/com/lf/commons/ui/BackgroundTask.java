package com.lf.commons.ui;

/**
 * A thread that runs a piece of work in the background, so the event thread is not blocked.
 */
public class BackgroundTask extends Thread {

    private BackgroundTask(Runnable runnable, String name) {
        super(runnable, name);
        // A daemon thread does not keep the JVM from exiting while its work runs.
        setDaemon(true);
    }

    /**
     * Creates a background task; it runs once started.
     *
     * @param priority the thread priority ({@link Thread#MIN_PRIORITY} to {@link Thread#MAX_PRIORITY})
     * @param name the name of the thread, or null for a default one
     * @param runnable the work
     * @param handler told of an exception the work throws, or null for the default handler
     * @return the task
     */
    public static BackgroundTask create(int priority, String name, Runnable runnable, UncaughtExceptionHandler handler) {
        BackgroundTask task = new BackgroundTask(runnable, (name != null) ? name : "[commons] Background Task");
        // Thread throws IllegalArgumentException for a priority outside MIN_PRIORITY to
        // MAX_PRIORITY. The task is returned unstarted.
        task.setPriority(priority);
        if (handler != null)
            task.setUncaughtExceptionHandler(handler);
        return task;
    }
}
