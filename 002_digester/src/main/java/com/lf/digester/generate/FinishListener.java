package com.lf.digester.generate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the template and the sync mapping when the Sync Wizard is finished.
 */
class FinishListener implements ActionListener {
    /** The wizard. */
    final GenerateController controller;

    /**
     * @param controller the wizard
     */
    FinishListener(final GenerateController controller) {
        this.controller= controller;
    }

    public void actionPerformed(final ActionEvent e) {
        // Every finish action saves, whatever the event's source.
        this.controller.saveTemplate();
    }
}
