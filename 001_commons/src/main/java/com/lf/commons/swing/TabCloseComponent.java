package com.lf.commons.swing;

import com.lf.commons.swing.tab.TabListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * The title component of a tab with a close button, shown on the selected tab only. The close
 * button sends {@link #closeCommand()} to the action listeners; the owner of the tabbed pane
 * removes the tab.
 */
public class TabCloseComponent extends JPanel {

    private static final String CLOSE_COMMAND = "closeTab";

    private final JLabel label;

    private final JButton closeButton = new JButton("\u00d7");

    private final boolean closable;

    private TabListener tabListener;

    /**
     * Creates the title component of a tab.
     *
     * @param title    the title
     * @param icon     the icon, may be null
     * @param toolTip  the tool tip, may be null
     * @param closable true to offer the close button
     */
    public TabCloseComponent(String title, Icon icon, String toolTip, boolean closable) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.closable = closable;
        setOpaque(false);
        label = new JLabel(title, icon, JLabel.LEFT);
        label.setToolTipText(toolTip);
        closeButton.setActionCommand(CLOSE_COMMAND);
        closeButton.setBorder(BorderFactory.createEmptyBorder());
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusable(false);
        closeButton.setPreferredSize(new Dimension(16, 16));
        // The button starts hidden; refresh shows it only once this component is the title
        // component of the selected tab, so a tab that is never refreshed keeps no close button.
        closeButton.setVisible(false);
        add(label);
        add(closeButton);
    }

    /**
     * Gets the action command of the close buttons.
     *
     * @return the command
     */
    public static String closeCommand() {
        return CLOSE_COMMAND;
    }

    /**
     * Gets the title component a close button belongs to.
     *
     * @param button the close button
     * @return the title component, or null if the button is no close button
     */
    public static TabCloseComponent forButton(JButton button) {
        // A close button is added directly to its title component, so its parent is that
        // component; any other button gives null.
        return button.getParent() instanceof TabCloseComponent ? (TabCloseComponent) button.getParent() : null;
    }

    /**
     * Creates a listener that, when the selected tab of a tabbed pane changes, shows the close
     * buttons of the tabs of the pane, and of the tabbed panes inside it, on the selected tabs only.
     *
     * @param pane the outermost tabbed pane
     * @return the listener, to be added to the pane and the panes inside it
     */
    public static ChangeListener createChangeListener(JTabbedPane pane) {
        // The event is ignored and the whole tree is refreshed from the outermost pane. The same
        // listener can therefore be added to the inner panes.
        return e -> refreshAll(pane);
    }

    /**
     * Walks nested tabbed panes recursively, because a selection change in one pane must show or
     * hide close buttons in the panes inside it too.
     */
    private static void refreshAll(JTabbedPane pane) {
        for (int i = 0; i < pane.getTabCount(); i++) {
            if (pane.getTabComponentAt(i) instanceof TabCloseComponent)
                ((TabCloseComponent) pane.getTabComponentAt(i)).refresh();
            if (pane.getComponentAt(i) instanceof JTabbedPane)
                refreshAll((JTabbedPane) pane.getComponentAt(i));
        }
    }

    /**
     * Adds a listener to the close button.
     *
     * @param listener the listener
     */
    public void addActionListener(ActionListener listener) {
        closeButton.addActionListener(listener);
    }

    /**
     * Sets the listener told when the tab is closed.
     *
     * @param listener the listener
     */
    public void setTabListener(TabListener listener) {
        tabListener = listener;
    }

    /**
     * Brings the component up to date once it is the title component of its tab.
     */
    public void install() {
        refresh();
    }

    /**
     * Shows the close button if the tab is the selected one of its pane.
     */
    public void refresh() {
        // The pane is found as an ancestor, so before the component is set as a tab component it
        // has none and the button stays hidden. Call install after adding it to the pane.
        JTabbedPane pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
        // The selected index is -1 when the pane has no selected tab, and getTabComponentAt
        // rejects that index, so the check must come first.
        boolean selected = pane != null && pane.getSelectedIndex() >= 0
            && pane.getTabComponentAt(pane.getSelectedIndex()) == this;
        closeButton.setVisible(closable && selected);
        // Showing or hiding the button changes the width of the tab title, so the layout is
        // redone.
        revalidate();
    }

    /**
     * Tells the tab listener that the tab is closed.
     */
    public void close() {
        // Without a tab listener, closing does nothing.
        if (tabListener != null)
            tabListener.tabClosed(this);
    }
}
