package com.lf.commons.swing.containers;

import com.lf.commons.swing.container.ItemContainer;
import com.lf.commons.swing.container.ItemContainerListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * An item of a {@link TargetContainer}: a title bar, which expands and collapses the item and may
 * offer a close button, above the component it holds.
 */
public class TargetItem extends JPanel implements ItemContainer {

    private final TargetContainer container;

    private final Component content;

    private final JToggleButton titleButton = new JToggleButton();

    private final List<ItemContainerListener> listeners = new ArrayList<>();

    TargetItem(TargetContainer container, Component content, String title, boolean closable) {
        super(new BorderLayout());
        this.container = container;
        this.content = content;
        titleButton.setHorizontalAlignment(SwingConstants.LEFT);
        titleButton.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
        titleButton.setSelectedIcon(UIManager.getIcon("Tree.expandedIcon"));
        titleButton.setFocusPainted(false);
        // A click has already flipped the toggle, so its new state is the wanted one.
        titleButton.addActionListener(e -> setExpanded(titleButton.isSelected()));
        JPanel header = new JPanel(new BorderLayout());
        header.add(titleButton, BorderLayout.CENTER);
        if (closable) {
            JButton closeButton = new JButton("\u00d7");
            closeButton.setMargin(new Insets(0, 4, 0, 4));
            closeButton.setFocusable(false);
            closeButton.addActionListener(e -> {
                // The listeners are copied so that one can remove the item or change the listeners
                // while being told. The item is not removed here; the listener decides.
                for (ItemContainerListener listener : new ArrayList<>(listeners))
                    listener.onItemRemoved(this);
            });
            header.add(closeButton, BorderLayout.EAST);
        }
        setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
        add(header, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        // No listener is added yet, so this setTitle tells nobody.
        setTitle(title);
        // Hidden after adding, so the item starts collapsed. isExpanded reads this visibility, so
        // hiding or showing the content elsewhere changes the expanded state.
        content.setVisible(false);
    }

    /**
     * Adds a listener told when the item is expanded or collapsed, renamed, or to be closed.
     *
     * @param listener the listener
     */
    public void addListener(ItemContainerListener listener) {
        listeners.add(listener);
    }

    /**
     * Gets the component the item holds.
     *
     * @return the component
     */
    public Component getValue() {
        return content;
    }

    @Override
    public Component getContent() {
        return content;
    }

    /**
     * Tells whether the item is expanded.
     *
     * @return true if its component is shown
     */
    public boolean isExpanded() {
        return content.isVisible();
    }

    /**
     * Expands the item.
     */
    public void activate() {
        setExpanded(true);
    }

    void setExpanded(boolean expanded) {
        // The toggle is synced even when nothing changes, so calls from code keep it right.
        titleButton.setSelected(expanded);
        // The early return stops needless layouts and notifications. It also ends the calls back
        // from the container when it collapses items that are already collapsed.
        if (expanded == content.isVisible())
            return;
        content.setVisible(expanded);
        // The container goes first, so listeners see the final layout with the other items already
        // collapsed.
        container.itemExpanded(this);
        for (ItemContainerListener listener : new ArrayList<>(listeners))
            listener.onItemChanged(this);
    }

    void setTitle(String title) {
        titleButton.setText(title);
        for (ItemContainerListener listener : new ArrayList<>(listeners))
            listener.onItemUpdated(this);
    }
}
