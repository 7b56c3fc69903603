package com.lf.commons.swing;

import com.lf.commons.config.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

/**
 * Helpers for panels and containers.
 */
public final class SwingUtils {

    private SwingUtils() {
    }

    /**
     * Gives panels shown one above the other the same width, that of the widest, so that their
     * borders line up.
     *
     * @param panels the panels
     */
    public static void formatPanels(JPanel... panels) {
        // Preferred widths of 200, 350 and 280 all become 350; each panel keeps its own height.
        int width = 0;
        for (JPanel panel : panels)
            width = Math.max(width, panel.getPreferredSize().width);
        // The preferred size is fixed from here on, so later changes to the contents no longer
        // change it.
        for (JPanel panel : panels)
            panel.setPreferredSize(new Dimension(width, panel.getPreferredSize().height));
    }

    /**
     * Gives a text field the context menu with cut, copy, paste, delete and select all.
     *
     * @param field the text field
     */
    public static void installEditMenu(JTextComponent field) {
        // The constructor attaches the menu to the field, so the object needs no reference here.
        new PanelContext(field);
    }

    /**
     * Applies the options of a password source to a password field: "echoChar", the character
     * that masks what is typed (empty to show it as typed), and "editable", false where the source
     * supplies the password itself. A missing option leaves the field as it is.
     *
     * @param field   the password field
     * @param options the options, may be null
     */
    public static void applyPasswordOptions(JPasswordField field, Settings options) {
        if (options == null)
            return;
        String echo = (String) options.get("echoChar", String.class);
        if (echo != null)
            field.setEchoChar(echo.isEmpty() ? (char) 0 : echo.charAt(0));
        Boolean editable = (Boolean) options.get("editable", Boolean.class);
        if (editable != null)
            field.setEditable(editable);
    }

    /**
     * Enables or disables a component and all components inside it.
     *
     * @param component the component
     * @param enabled   true to enable
     */
    public static void setEnabledDeep(Component component, boolean enabled) {
        // Every component in the tree gets the same state, so states that were set earlier on
        // children are lost.
        component.setEnabled(enabled);
        if (component instanceof Container)
            for (Component child : ((Container) component).getComponents())
                setEnabledDeep(child, enabled);
    }

    /**
     * Tells whether a component is a direct child of a container.
     *
     * @param container the container
     * @param component the component
     * @return true if the container holds the component
     */
    public static boolean containsComponent(Container container, Component component) {
        // Only direct children are checked, by identity; a component nested deeper gives false.
        for (Component child : container.getComponents())
            if (child == component)
                return true;
        return false;
    }
}
