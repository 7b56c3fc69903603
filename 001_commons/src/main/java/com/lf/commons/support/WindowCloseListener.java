package com.lf.commons.support;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles the closing of the frame of a {@link SupportDataPanel} like its close key: the panel
 * gets an action event from its root pane.
 */
public class WindowCloseListener extends WindowAdapter {

    /** The panel. */
    protected final SupportDataPanel panel;

    /**
     * Creates the listener.
     * @param panel the panel
     */
    public WindowCloseListener(SupportDataPanel panel) {

        this.panel = panel;
    }

    @Override
    public void windowClosing(WindowEvent e) {

        // The close is passed on as the command "close" from the root pane, so the panel handles
        // it exactly like its close key. Whether the window closes is up to actionPerformed.
        panel.actionPerformed(new ActionEvent(panel.getRootPane(), ActionEvent.ACTION_PERFORMED, "close"));
    }
}
