package com.lf.commons.gui;

/**
 * Marks a unit whose content can be shown as a view of its own, docked in the work area or in a
 * window of its own.
 */
public interface Frame2 {
}
