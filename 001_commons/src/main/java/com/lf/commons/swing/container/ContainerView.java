package com.lf.commons.swing.container;

import com.lf.commons.swing.containers.TargetUnit;

/**
 * Marks a component shown as the content of an item container, so that the container of a
 * component that reports an event can be found.
 */
public interface ContainerView extends TargetUnit {
}
