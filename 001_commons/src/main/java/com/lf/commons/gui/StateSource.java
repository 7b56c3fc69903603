package com.lf.commons.gui;

/**
 * Marks a component whose state changes, or is reset, are reported to the options pages and units
 * that show it.
 */
public interface StateSource {
}
