package com.lf.commons.swing.containers;

/**
 * Marks the content of an item of a {@link TargetContainer}, by which its item is found.
 */
public interface TargetUnit {
}
