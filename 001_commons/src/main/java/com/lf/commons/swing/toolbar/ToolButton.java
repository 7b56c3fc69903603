package com.lf.commons.swing.toolbar;

import com.lf.commons.swing.dnd.DropButton;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A tool bar entry: the icon button (or another component) on top and, below it, its label as a
 * drop button that does the same as the button.
 */
public class ToolButton extends JPanel {

    /** Holds the button in its middle row; the outer rows can centre it vertically. */
    private final JPanel panel = new JPanel(new TableLayout(
        new double[] {TableLayout.FILL}, new double[] {0, TableLayout.PREFERRED, 0}));

    private final DropButton dropButton = new DropButton();

    private JComponent component;

    /**
     * Creates an entry without button.
     */
    public ToolButton() {
        super(new BorderLayout());
        // Not opaque, so the background of the tool bar shows through.
        setOpaque(false);
        panel.setOpaque(false);
        dropButton.setHorizontalAlignment(SwingConstants.CENTER);
        add(panel, BorderLayout.CENTER);
        add(dropButton, BorderLayout.SOUTH);
    }

    /**
     * Puts a component in the place of the button.
     *
     * @param component the component
     */
    protected void place(JComponent component) {
        // Only the component placed last is removed, so placing again swaps the button instead of
        // stacking two.
        if (this.component != null)
            panel.remove(this.component);
        this.component = component;
        dropButton.setEnabled(component.isEnabled());
        // Keeps the label enabled in step with the component, since both do the same.
        component.addPropertyChangeListener("enabled", e -> dropButton.setEnabled(component.isEnabled()));
        // "0, 1" is column 0, row 1: the middle row between the two rows of height 0.
        panel.add(component, "0, 1");
        // Revalidates because adding to a shown container does not lay it out again.
        panel.revalidate();
    }

    /**
     * Sets the icon button.
     *
     * @param button the button
     */
    public void setButton(JButton button) {
        place(button);
    }

    /**
     * Gets the icon button.
     *
     * @return the button, or null if the entry holds none
     */
    public AbstractButton getButton() {
        return component instanceof AbstractButton ? (AbstractButton) component : null;
    }

    /**
     * Gets the panel that holds the button.
     *
     * @return the panel, laid out by a {@link TableLayout} with the button in its middle row
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Gets the label half.
     *
     * @return the label as a drop button
     */
    public DropButton getDropButton() {
        return dropButton;
    }

    /**
     * Sets the text of the label.
     *
     * @param label the text
     */
    public void setLabel(String label) {
        dropButton.setText(label);
    }

    /**
     * Shows or hides the label.
     *
     * @param visible true to show it
     */
    public void setLabelVisible(boolean visible) {
        dropButton.setVisible(visible);
    }
}
