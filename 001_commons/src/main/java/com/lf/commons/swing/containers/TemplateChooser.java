package com.lf.commons.swing.containers;

import com.lf.commons.core.AppContext;
import com.lf.commons.gui.combo.ComboItem;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.container.SetListener;
import com.lf.commons.swing.container.SetPanel;
import com.lf.commons.ui.combo.ComboItems;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A list of named templates to choose from. Editable, it offers buttons to add a template (new or
 * as a copy of the selected one), rename and remove the selected one, and tells its
 * {@link SetListener}s of each change. With the default shown, the first template is the default
 * one, which cannot be renamed or removed. The sort toggle keeps the templates sorted by name.
 */
@Titles(value = {
    @Title(key = "NEW", text = "New"),
    @Title(key = "COPY", text = "Copy"),
    @Title(key = "RENAME", text = "Rename"),
    @Title(key = "REMOVE", text = "Remove"),
    @Title(key = "SORT", text = "Sort by name"),
    @Title(key = "ASK_NAME", text = "Name:")
})
public class TemplateChooser extends JPanel implements SetPanel {

    private final JComboBox<ComboItem> comboBox = new JComboBox<>();

    private final JToggleButton sortToggle = new JToggleButton("A-Z");

    private final JButton renameButton = button("RENAME");

    private final JButton removeButton = button("REMOVE");

    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

    private final List<SetListener> setListeners = new ArrayList<>();

    private final List<ItemListener> itemListeners = new ArrayList<>();

    private boolean showDefault;

    /** While set, selection changes are not passed on to the item listeners. */
    private boolean adjusting;

    /**
     * Creates an empty chooser that cannot be edited.
     */
    public TemplateChooser() {
        super(new BorderLayout(4, 0));
        // Changes made while adjusting reach no item listener, but the buttons are still updated.
        comboBox.addItemListener(e -> {
            if (!adjusting)
                for (ItemListener listener : new ArrayList<>(itemListeners))
                    listener.itemStateChanged(e);
            updateButtons();
        });
        JButton newButton = button("NEW");
        JButton copyButton = button("COPY");
        newButton.addActionListener(e -> addTemplate(null));
        copyButton.addActionListener(e -> addTemplate(getSelected()));
        renameButton.addActionListener(e -> renameTemplate());
        removeButton.addActionListener(e -> removeTemplate());
        sortToggle.setToolTipText(AppContext.getString(TemplateChooser.class, "SORT"));
        sortToggle.setMargin(new Insets(1, 3, 1, 3));
        sortToggle.addActionListener(e -> sort());
        buttons.add(newButton);
        buttons.add(copyButton);
        buttons.add(renameButton);
        buttons.add(removeButton);
        buttons.setVisible(false);
        JPanel right = new JPanel(new BorderLayout(2, 0));
        right.add(sortToggle, BorderLayout.WEST);
        right.add(buttons, BorderLayout.CENTER);
        add(comboBox, BorderLayout.CENTER);
        add(right, BorderLayout.EAST);
        // Nothing is selected yet, so rename and remove start disabled.
        updateButtons();
    }

    private static JButton button(String key) {
        JButton button = new JButton(AppContext.getString(TemplateChooser.class, key));
        button.setMargin(new Insets(1, 3, 1, 3));
        return button;
    }

    /**
     * Adds a template whose name is its key.
     *
     * @param name the name
     */
    public void addItem(String name) {
        addItem(name, name);
    }

    /**
     * Adds a template.
     *
     * @param key  the key
     * @param text the text shown
     */
    public void addItem(String key, String text) {
        comboBox.addItem(new ComboItem(key, text));
        if (sortToggle.isSelected())
            sort();
        updateButtons();
    }

    /**
     * Removes all templates but the default one, if shown.
     */
    public void removeAllItems() {
        // The default is kept by position only: it is the first item, and only while showDefault
        // is set.
        ComboItem fixed = showDefault && comboBox.getItemCount() > 0 ? comboBox.getItemAt(0) : null;
        // Unlike sort and rename, this is not guarded by adjusting, so the selection changes made
        // by emptying the list reach the item listeners.
        comboBox.removeAllItems();
        if (fixed != null)
            comboBox.addItem(fixed);
        updateButtons();
    }

    /**
     * Gets the combo box that lists the templates.
     *
     * @return the combo box
     */
    public JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Gets the toggle that keeps the templates sorted by name.
     *
     * @return the toggle
     */
    public AbstractButton getSortToggle() {
        return sortToggle;
    }

    /**
     * Gets the key of the selected template.
     *
     * @return the key, or null if none is selected
     */
    public String getSelected() {
        ComboItem item = (ComboItem) comboBox.getSelectedItem();
        // Assumes String keys; the addItem methods are given Strings.
        return item != null ? (String) item.getKey() : null;
    }

    /**
     * Selects a template.
     *
     * @param key the key of the template
     */
    public void select(String key) {
        ComboItems.selectItem(comboBox, key);
    }

    /**
     * Sets whether the buttons that edit the templates are offered.
     *
     * @param editable true to offer them
     */
    public void setEditable(boolean editable) {
        buttons.setVisible(editable);
    }

    /**
     * Sets whether the first template is the default one, which cannot be renamed or removed.
     *
     * @param showDefault true if the first template is the default one
     */
    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
        updateButtons();
    }

    /**
     * Adds a listener told when the selected template changes.
     *
     * @param listener the listener
     */
    public void addItemListener(ItemListener listener) {
        itemListeners.add(listener);
    }

    /**
     * Removes a listener added before.
     *
     * @param listener the listener
     */
    public void removeItemListener(ItemListener listener) {
        itemListeners.remove(listener);
    }

    /**
     * Adds a listener told when the user adds, renames or removes a template.
     *
     * @param listener the listener
     */
    public void addSelectionListener(SetListener listener) {
        setListeners.add(listener);
    }

    private void fire(int action, String set, String param) {
        for (SetListener listener : new ArrayList<>(setListeners))
            listener.onSetChanged(this, action, set, param);
    }

    private boolean isFixed() {
        // The default is protected only while showDefault is set, and only at index 0.
        return showDefault && comboBox.getSelectedIndex() == 0;
    }

    private void updateButtons() {
        boolean selected = comboBox.getSelectedIndex() >= 0;
        renameButton.setEnabled(selected && !isFixed());
        removeButton.setEnabled(selected && !isFixed());
    }

    private String askName(String name) {
        Object answer = JOptionPane.showInputDialog(this, AppContext.getString(TemplateChooser.class, "ASK_NAME"),
            null, JOptionPane.QUESTION_MESSAGE, null, null, name);
        // Cancel gives null, treated like an empty answer; a blank name after trimming gives null,
        // so nothing happens.
        String text = answer == null ? "" : answer.toString().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * Adds a template named by the user, which the listeners fill from another or the defaults,
     * and selects it.
     *
     * @param copied the key of the template the new one copies, or null for the defaults
     */
    void addTemplate(String copied) {
        // The key of the copied template is offered as the name; for a new template the field
        // starts empty.
        String name = askName(copied);
        if (name == null)
            return;
        // Code 1 means added. The listeners are told before the item exists so they can create its
        // data; if they add the item themselves, the check below keeps it from being added twice.
        fire(1, name, copied);
        if (ComboItems.findByKey(comboBox, name) == null)
            addItem(name);
        select(name);
    }

    /**
     * Renames the selected template to a name given by the user.
     */
    void renameTemplate() {
        String old = getSelected();
        String name = askName(old);
        // Stops on cancel, on an unchanged name and on a name another template already uses as its
        // key.
        if (old == null || name == null || name.equals(old) || ComboItems.findByKey(comboBox, name) != null)
            return;
        // Code 3 means renamed, with the new name as param. It is fired before the list changes,
        // so the old template is still selected.
        fire(3, old, name);
        // Remove and insert at the same index keep the renamed template in place and selected, and
        // adjusting hides the passing selection changes. The new item shows the name as its text,
        // even if the old text was different.
        adjusting = true;
        try {
            int index = comboBox.getSelectedIndex();
            comboBox.removeItemAt(index);
            comboBox.insertItemAt(new ComboItem(name, name), index);
            comboBox.setSelectedIndex(index);
        }
        finally {
            adjusting = false;
        }
        if (sortToggle.isSelected())
            sort();
    }

    /**
     * Removes the selected template.
     */
    void removeTemplate() {
        String old = getSelected();
        if (old == null || isFixed())
            return;
        // Code 2 means removed, fired before removal. Removing the selected item changes the
        // selection, and that change reaches the item listeners.
        fire(2, old, null);
        comboBox.removeItemAt(comboBox.getSelectedIndex());
    }

    private void sort() {
        Object selected = comboBox.getSelectedItem();
        List<ComboItem> items = new ArrayList<>();
        for (int i = 0; i < comboBox.getItemCount(); i++)
            items.add(comboBox.getItemAt(i));
        // The default is taken out so it stays first, unsorted.
        ComboItem fixed = showDefault && !items.isEmpty() ? items.remove(0) : null;
        // With the toggle off the items go back in their current order, so turning sorting off
        // does not restore the earlier order.
        if (sortToggle.isSelected())
            items.sort(Comparator.comparing(item -> item.toString().toLowerCase()));
        adjusting = true;
        try {
            comboBox.removeAllItems();
            if (fixed != null)
                comboBox.addItem(fixed);
            for (ComboItem item : items)
                comboBox.addItem(item);
            // The selection is restored by equality. Adjusting hides the changes made while
            // emptying and refilling the list.
            comboBox.setSelectedItem(selected);
        }
        finally {
            adjusting = false;
        }
    }
}
