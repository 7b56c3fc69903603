package com.lf.commons.swing.display;

/**
 * Helps a session window show its data. The plain text sessions of the check results take all they
 * show from their data, so they are given a helper without settings.
 */
public class DisplayHelper {
}
