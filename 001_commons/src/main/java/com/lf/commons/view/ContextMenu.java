package com.lf.commons.view;

/**
 * The context menu a tab offers for itself in the container it is shown in.
 */
public interface ContextMenu {
}
