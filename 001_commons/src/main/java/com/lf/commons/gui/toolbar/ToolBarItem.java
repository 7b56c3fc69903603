package com.lf.commons.gui.toolbar;

import com.lf.commons.gui.controls.HyperlinkLabel;
import com.lf.commons.swing.toolbar.ToolButton;

import javax.swing.JComponent;

/**
 * A tool bar entry as the connection manager names it: any component with a caption below it.
 */
public class ToolBarItem extends ToolButton {

    /**
     * Sets the component of the entry.
     *
     * @param component the component
     */
    public void setComponent(JComponent component) {
        // The component takes the button's own place above the caption.
        place(component);
    }

    /**
     * Gets the caption.
     *
     * @return the caption, a link that does the same as the component
     */
    public HyperlinkLabel getLabel() {
        // The caption is the button's drop button, a link.
        return getDropButton();
    }

    /**
     * Sets the text of the caption.
     *
     * @param caption the text
     */
    public void setCaption(String caption) {
        setLabel(caption);
    }

    /**
     * Shows or hides the caption.
     *
     * @param show true to show it
     */
    public void setShowCaption(boolean show) {
        setLabelVisible(show);
    }
}
