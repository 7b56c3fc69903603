package com.lf.commons.swing.item;

import javax.swing.Icon;

/**
 * The value of a table or list cell that is shown as a text with an icon and a tool tip.
 */
public class IconTextItem {

    /** The text shown. */
    public String text;

    /** The tool tip, may be null. */
    public String toolTip;

    /** The icon, may be null. */
    public Icon icon;

    /**
     * Creates an item.
     *
     * @param text    the text shown
     * @param toolTip the tool tip, may be null
     * @param icon    the icon, may be null
     */
    public IconTextItem(String text, String toolTip, Icon icon) {
        this.text = text;
        this.toolTip = toolTip;
        this.icon = icon;
    }

    /**
     * toString gives the text alone, so a list or table that shows the item by its string shows
     * neither the icon nor the tool tip.
     */
    @Override
    public String toString() {
        return text;
    }
}
