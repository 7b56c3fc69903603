package com.lf.commons.dialog;

import com.lf.commons.config.Settings;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * An item can nest other items: getLinkedItem gives null for a top-level item, and getChildren lists
 * the nested ones. getIcon may also return null, so callers must check for it before drawing.
 * setDialog ties the item to its owning ActionDialog, and dispose prepares the item to be torn
 * down.
 */
public interface DialogItem {

    
    /**
     * Makes the title
     * @return
     */
    public String getTitle();

    /**
     * A more verbose description, if availble
     * @return
     */
    public String getDescription();

    /**
     * Returns an {@link ImageIcon} for this item, or NULL
     * if no icon exists.
     * @return
     */
    public ImageIcon getIcon();

    /**
     * Returns the panel for this component, can be used to 
     * build out
     * @return
     */
    public Component getComponent();

    /**
     * This links the dialog item to a dialog
     * @param parent
     */
    public void setDialog(ActionDialog parent);
    
    /**
     * Lets the item know it needs to refresh its GUI elements.
     */
    public void refresh();

    /**
     * Lets the item know that it needs to show itself
     */
    public void onShow();

    /**
     * Lets the item know that it needs to hide itself,
     */
    public void onHide();

    /**
     * Gets the item ready to tear down.
     */
    public void dispose();

    /**
     * Links another item to this one, if nested
     * @param item
     */
    public void addChild(DialogItem item);

    /**
     * This will either return NULL or a
     * DialogItem if set.
     * @return
     */
    public DialogItem getLinkedItem();

    /**
     * This returns all the children
     * @return
     */
    public DialogItem[] getChildren();

    /**
     * Configuration options for this item
     * @return
     */
    public Settings getOptions();
}
