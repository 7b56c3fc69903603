package com.lf.commons.gui.label;

import com.lf.commons.util.Strings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A text shown as a link that tells its listener when it is clicked, also as the value of a table
 * cell shown by a {@link LinkLabelRenderer}. It can carry an object for the listener.
 */
public class LinkLabel extends JLabel {

    /** The colour of links. */
    static final Color LINK_COLOR = new Color(0, 0, 238);

    private final LinkLabelListener listener;

    private Object userObject;

    /**
     * Creates a link.
     *
     * @param text     the text
     * @param listener the listener told on clicks, may be null
     * @param toolTip  the tool tip, may be null
     */
    public LinkLabel(String text, LinkLabelListener listener, String toolTip) {
        // The text is escaped, then underlined; getText returns this HTML, which LinkLabelRenderer
        // copies into table cells.
        super("<html><u>" + Strings.escapeHtml(text) + "</u></html>");
        this.listener = listener;
        setToolTipText(toolTip);
        setForeground(LINK_COLOR);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Works only where the label itself is shown; in tables LinkLabelRenderer calls
        // fireClicked instead.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                fireClicked();
            }
        });
    }

    /**
     * Tells the listener that the link was clicked.
     */
    void fireClicked() {
        // Package-private so the renderer can fire it; with no listener a click does nothing.
        if (listener != null)
            listener.linkClicked(this);
    }

    /**
     * Sets the object carried for the listener.
     *
     * @param userObject the object
     */
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    /**
     * Gets the object carried for the listener.
     *
     * @return the object, or null
     */
    public Object getUserObject() {
        return userObject;
    }
}
