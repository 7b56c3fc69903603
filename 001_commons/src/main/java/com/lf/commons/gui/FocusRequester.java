package com.lf.commons.gui;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Moves the focus to a component once the events pending now are handled, so that a page being
 * built or shown gets it after it has become visible.
 */
public class FocusRequester implements Runnable {

    private final Component component;

    /**
     * Requests the focus for a component.
     *
     * @param component the component
     */
    public FocusRequester(Component component) {
        this.component = component;
        // Creating the object is enough. The request is queued behind the events pending now, so
        // it runs after the component has been laid out and shown.
        SwingUtilities.invokeLater(this);
    }

    @Override
    public void run() {
        component.requestFocusInWindow();
    }
}
