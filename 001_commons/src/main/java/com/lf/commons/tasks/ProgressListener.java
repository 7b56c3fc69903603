package com.lf.commons.tasks;

/**
 * Hears the progress of a long job, such as the check of a database connection or backup; a
 * wizard hands it on to the page that runs the job.
 */
public interface ProgressListener {
}
