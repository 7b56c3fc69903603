package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A named edit or window command and the buttons that trigger it (its menu item and the halves of
 * its tool button), which are enabled together. The dock hands these to the active unit, which
 * enables the commands it supports and carries them out by name.
 */
public class MenuItem {

    /** The name of the command. */
    private final String name;

    /** The menu item first, then the tool bar buttons; entries may be null. */
    private final AbstractButton[] buttons;

    /** The command as an action, enabled with the buttons. */
    private final Action action;

    /**
     * Creates a command.
     *
     * @param name    the name of the command
     * @param buttons the menu item first, then the tool bar buttons
     */
    public MenuItem(String name, AbstractButton[] buttons) {
        // buttons must not be null, though its entries may be. The array is kept as given, so
        // later changes to it affect this command.
        this.name = name;
        this.buttons = buttons;
        action = new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the menu item is clicked, and only while enabled, so listeners attached to
                // the tool bar buttons alone do not hear key presses.
                if (buttons.length > 0 && buttons[0] != null && buttons[0].isEnabled())
                    buttons[0].doClick();
            }
        };
        // The accelerator is copied once, here, so later changes to the menu item's shortcut do
        // not reach the action. It is copied only when the first button is a JMenuItem.
        if (buttons.length > 0 && buttons[0] instanceof JMenuItem)
            action.putValue(Action.ACCELERATOR_KEY, ((JMenuItem) buttons[0]).getAccelerator());
    }

    /** @param buttons the buttons @return the "Cut" command */
    public static MenuItem cut(AbstractButton[] buttons) {
        return new MenuItem("Cut", buttons);
    }

    /** @param buttons the buttons @return the "Copy" command */
    public static MenuItem copy(AbstractButton[] buttons) {
        return new MenuItem("Copy", buttons);
    }

    /** @param buttons the buttons @return the "Paste" command */
    public static MenuItem paste(AbstractButton[] buttons) {
        return new MenuItem("Paste", buttons);
    }

    /** @param buttons the buttons @return the "Delete" command */
    public static MenuItem delete(AbstractButton[] buttons) {
        return new MenuItem("Delete", buttons);
    }

    /** @param buttons the buttons @return the "Find" command */
    public static MenuItem find(AbstractButton[] buttons) {
        return new MenuItem("Find", buttons);
    }

    /** @param buttons the buttons @return the "Refresh" command */
    public static MenuItem refresh(AbstractButton[] buttons) {
        return new MenuItem("Refresh", buttons);
    }

    /** @param buttons the buttons @return the "Help" command */
    public static MenuItem help(AbstractButton[] buttons) {
        return new MenuItem("Help", buttons);
    }

    /** @param buttons the buttons @return the "Close Tab" command */
    public static MenuItem closeTab(AbstractButton[] buttons) {
        return new MenuItem("Close Tab", buttons);
    }

    /** @param buttons the buttons @return the "Rename" command */
    public static MenuItem rename(AbstractButton[] buttons) {
        return new MenuItem("Rename", buttons);
    }

    /** @param buttons the buttons @return the "Hide Window" command */
    public static MenuItem hide(AbstractButton[] buttons) {
        return new MenuItem("Hide Window", buttons);
    }

    /** @param buttons the buttons @return the command that creates a VFS connection */
    public static MenuItem vfsNew(AbstractButton[] buttons) {
        return new MenuItem("VFS New", buttons);
    }

    /** @param buttons the buttons @return the command that saves the VFS connections */
    public static MenuItem vfsSave(AbstractButton[] buttons) {
        return new MenuItem("VFS Save", buttons);
    }

    /** @param buttons the buttons @return the command that saves the edited file */
    public static MenuItem editorSave(AbstractButton[] buttons) {
        return new MenuItem("Editor Save", buttons);
    }

    /** @param buttons the buttons @return the command that saves the edited file under a new name */
    public static MenuItem editorSaveAs(AbstractButton[] buttons) {
        return new MenuItem("Editor Save As", buttons);
    }

    /** @param buttons the buttons @return the command that reloads the edited file */
    public static MenuItem editorReload(AbstractButton[] buttons) {
        return new MenuItem("Editor Reload", buttons);
    }

    /**
     * Finds a command by name.
     *
     * @param items the commands, may be null
     * @param name  the name
     * @return the command, or null
     */
    public static MenuItem find(MenuItem[] items, String name) {
        // Names must match exactly, and the first match wins. Null entries are skipped, and a null
        // name finds nothing.
        if (items != null)
            for (MenuItem item : items)
                if (item != null && item.name.equals(name))
                    return item;
        return null;
    }

    /**
     * Joins two lists of command names, leaving out repeated names.
     *
     * @param names the first names
     * @param more  the names to add
     * @return the joined names
     */
    public static String[] merge(String[] names, String[] more) {
        // names must not be null and is kept as given, its own repeats included. A repeat is only
        // dropped when it comes from more: {Cut, Copy} merged with {Copy, Paste, Paste} gives
        // {Cut, Copy, Paste}.
        List<String> result = new ArrayList<>(Arrays.asList(names));
        if (more != null)
            for (String name : more)
                if (!result.contains(name))
                    result.add(name);
        return result.toArray(new String[0]);
    }

    /**
     * Gets the name of the command.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Enables or disables the command with all its buttons.
     *
     * @param enabled true to enable
     */
    public void setEnabled(boolean enabled) {
        // The action is switched with the buttons, so anything bound to the action follows the
        // command's state.
        for (AbstractButton button : buttons)
            if (button != null)
                button.setEnabled(enabled);
        action.setEnabled(enabled);
    }

    /**
     * Adds a listener to all buttons of the command, so it hears the command from the menu and
     * from the tool bar.
     *
     * @param listener the listener
     */
    public void addActionListener(ActionListener listener) {
        // Each button gets the listener, so one command reaches it from whichever button was used.
        // Adding the same listener twice makes it run twice.
        for (AbstractButton button : buttons)
            if (button != null)
                button.addActionListener(listener);
    }

    /**
     * Gets the command as an action that clicks its menu item.
     *
     * @return the action
     */
    public Action getAction() {
        return action;
    }
}
