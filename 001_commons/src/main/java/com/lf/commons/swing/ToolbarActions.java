package com.lf.commons.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * The commands of the main window that the dock enables for, and hands to, the active unit, and
 * the actions it lets work by their shortcuts in detached windows too.
 */
public class ToolbarActions {

    /**
     * Commands and actions are kept apart, each in the order added; duplicates are kept.
     */
    private final List<MenuItem> items = new ArrayList<>();

    private final List<Action> actions = new ArrayList<>();

    /**
     * Adds a command.
     *
     * @param item the command
     */
    public void add(MenuItem item) {
        items.add(item);
    }

    /**
     * Adds an action.
     *
     * @param action the action
     */
    public void addAction(Action action) {
        actions.add(action);
    }

    /**
     * Gets the commands in the order added.
     *
     * @return the commands
     */
    public MenuItem[] getItems() {
        // Returns a new array on each call, so changing it does not change the commands held.
        return items.toArray(new MenuItem[0]);
    }

    /**
     * Gets the actions in the order added.
     *
     * @return the actions
     */
    public Action[] getActions() {
        return actions.toArray(new Action[0]);
    }
}
