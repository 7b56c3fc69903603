package com.lf.commons.gui.label;

/**
 * Is told when a link label is clicked.
 */
@FunctionalInterface
public interface LinkLabelListener {

    /**
     * Called when the link is clicked.
     *
     * @param label the label
     */
    void linkClicked(LinkLabel label);
}
