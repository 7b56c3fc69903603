package com.lf.digester.generate;

/**
 * Saves the template and the sync mapping of the Sync Wizard off the event dispatch thread.
 */
class SyncTask implements Runnable {
    /** The wizard. */
    final GenerateController controller;

    /**
     * @param controller the wizard
     */
    SyncTask(final GenerateController controller) {
        this.controller= controller;
    }

    public void run() {
        // Everything this task saves is saved by saveTemplate; it only wraps that call.
        this.controller.saveTemplate();
    }
}
