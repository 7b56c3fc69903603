package com.lf.digester.generate;

/**
 * Prepares the generate page off the event dispatch thread, because it reads the sources and
 * the stored templates.
 */
class RefreshTask implements Runnable {
    /** The page. */
    final GenerateOptionsPanel owner;

    /**
     * @param owner the page
     */
    RefreshTask(final GenerateOptionsPanel owner) {
        this.owner= owner;
    }

    public void run() {
        // All the work is the page's; this task only gives it the Runnable form.
        this.owner.pageActivated();
    }
}
