package com.lf.commons.swing.fields;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field for a path or URL with a drop-down list of the entries used before.
 */
public class InputField extends JPanel {

    /** The number of entries the history keeps. */
    private static final int HISTORY_SIZE = 20;

    private final JComboBox<String> comboBox = new JComboBox<>();

    /**
     * Creates an empty field.
     */
    public InputField() {
        super(new BorderLayout());
        comboBox.setEditable(true);
        add(comboBox, BorderLayout.CENTER);
    }

    /**
     * Gets the text field in which the entry is typed.
     *
     * @return the text field
     */
    public JTextField getTextField() {
        // The cast assumes the editor component is a JTextField, as it is for the default combo
        // box editor.
        return (JTextField) comboBox.getEditor().getEditorComponent();
    }

    /**
     * Gets the entered path or URL.
     *
     * @return the text without surrounding blanks
     */
    public String getSelectedPath() {
        return getTextField().getText().trim();
    }

    /**
     * Puts an entry at the top of the history; an equal entry further down is removed, and the
     * oldest entries beyond the size of the history are dropped.
     *
     * @param path the entry
     */
    public void addToHistory(String path) {
        if (path == null || path.isEmpty())
            return;
        // Inserting into an empty list selects the new entry and puts it in the editor, so the
        // typed text is saved first and restored afterwards.
        String text = getTextField().getText();
        // An equal entry is removed first, so the path appears only once, at the top.
        comboBox.removeItem(path);
        comboBox.insertItemAt(path, 0);
        // With 20 entries, adding a new path makes 21, and the one at index 20, the oldest, is
        // dropped.
        while (comboBox.getItemCount() > HISTORY_SIZE)
            comboBox.removeItemAt(HISTORY_SIZE);
        getTextField().setText(text);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        // The text field covers the panel, so the tool tip is set on it as well to show when the
        // mouse is over it.
        getTextField().setToolTipText(text);
    }
}
