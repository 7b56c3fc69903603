package com.lf.commons.swing.container;

/**
 * A panel in which the user edits a list of named sets: adds, copies, renames and removes them. It
 * tells its {@link SetListener}s of each change.
 */
public interface SetPanel {
}
