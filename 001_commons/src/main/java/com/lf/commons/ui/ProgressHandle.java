package com.lf.commons.ui;

import javax.swing.JProgressBar;

/**
 * The progress part of a status bar, through which a job shows how far it has come.
 */
public class ProgressHandle {

    private final JProgressBar progressBar = new JProgressBar();

    /**
     * Creates a handle with an idle bar.
     */
    public ProgressHandle() {
        // Once a string is set, it is painted instead of the percentage, so an empty string leaves
        // the idle bar without text.
        progressBar.setStringPainted(true);
        reset();
    }

    /**
     * Gets the progress bar.
     *
     * @return the bar
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Returns the bar to its idle state: no activity, no value, no text.
     */
    public void reset() {
        progressBar.setIndeterminate(false);
        // The minimum is used rather than 0, so this still holds if the range of the bar is
        // changed.
        progressBar.setValue(progressBar.getMinimum());
        progressBar.setString("");
    }
}
