package com.lf.commons.support.status;

import com.lf.commons.io.DataItem;
import com.lf.commons.support.StatusInfoPanel;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a status info item as text (read in UTF-8).
 */
@SuppressWarnings("serial")
public class StatusInfoTextPanel extends JPanel implements StatusInfoPanel {

    /** The text area. */
    protected final JTextArea textArea = new JTextArea();

    /**
     * Creates an empty panel.
     */
    public StatusInfoTextPanel() {

        super(new BorderLayout());

        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    @Override
    public void setItem(DataItem item) {

        // A null item or a failing stream lands in the catch, so this panel never throws from
        // setItem.
        try (InputStream in = item.getInputStream()) {

            textArea.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));

        } catch (Exception e) {

            // On failure the exception text replaces the content, so no earlier item's text is
            // left on screen.
            textArea.setText(e.toString());
        }

        // Moves the caret to the start so the view opens at the top of the text, after content and
        // after an error alike.
        textArea.setCaretPosition(0);
    }

    /**
     * Sets whether the text can be edited.
     * @param editable true to allow editing
     */
    public void setEditable(boolean editable) {

        textArea.setEditable(editable);
    }
}
