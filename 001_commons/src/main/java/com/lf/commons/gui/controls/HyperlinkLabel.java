package com.lf.commons.gui.controls;

import com.lf.vfslib.net.VFSURI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JButton;

/**
 * A text that acts as a link once it has a target: drawn in the link colour, optionally underlined,
 * with the hand cursor, and firing its action when clicked. Without a target it is plain text.
 */
public class HyperlinkLabel extends JButton {

    /** The colour of links. */
    private static final Color LINK_COLOR = new Color(0, 0, 238);

    /** The target, null while the label is plain text. */
    protected VFSURI uri;

    private boolean underline = true;

    /**
     * Creates a label without text and target.
     */
    public HyperlinkLabel() {
        // Border, fill, focus ring and margin are removed so the button looks like a label but
        // keeps button click handling.
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalAlignment(LEFT);
    }

    /**
     * Sets the target, which makes the label a link.
     *
     * @param uri the target, null for plain text
     */
    public void setUri(VFSURI uri) {
        this.uri = uri;
        updateLook();
    }

    /**
     * Sets whether the link is underlined.
     *
     * @param underline true to underline it
     */
    public void setUnderline(boolean underline) {
        this.underline = underline;
        updateLook();
    }

    /**
     * JButton's constructor calls updateUI before this class's fields are set, so updateLook must
     * work with uri null and underline false.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // A look and feel change resets font, colour and cursor; the link look is applied again.
        updateLook();
    }

    private void updateLook() {
        boolean link = uri != null;
        Font font = getFont();
        // The font can be null while the component is being constructed.
        if (font != null)
            setFont(font.deriveFont(Map.of(TextAttribute.UNDERLINE, link && underline ? TextAttribute.UNDERLINE_ON : -1)));
        // Null falls back to the inherited colour and cursor.
        setForeground(link ? LINK_COLOR : null);
        setCursor(link ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        // Without a target a click fires no action, so listeners only see clicks on links.
        if (uri != null)
            super.fireActionPerformed(event);
    }
}
