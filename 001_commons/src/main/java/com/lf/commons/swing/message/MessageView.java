package com.lf.commons.swing.message;

import com.lf.commons.core.AppContext;
import com.lf.commons.io.DataItem;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the text of a message item; the user's own message can be edited.
 */
public class MessageView extends JPanel {

    private final JTextField textField = new JTextField();

    /**
     * Creates an empty view.
     */
    public MessageView() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Read-only until setUserMessage marks the message as the user's own.
        textField.setEditable(false);
        add(textField, BorderLayout.NORTH);
    }

    /**
     * Shows the text of a message item.
     *
     * @param item the item
     */
    public void setItem(DataItem item) {
        try (InputStream in = item.getInputStream()) {
            textField.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The caret goes to the start so a long message shows its beginning, not its end.
            textField.setCaretPosition(0);
        }
        catch (IOException e) {
            // A failed read leaves the field empty instead of showing the text of an earlier item;
            // the failure is only logged.
            textField.setText("");
            AppContext.log(Level.WARNING, "Cannot read " + item.getName() + ": " + e);
        }
    }

    /**
     * Sets whether the message is the user's own, which can be edited.
     *
     * @param userMessage true for the user's message
     */
    public void setUserMessage(boolean userMessage) {
        textField.setEditable(userMessage);
    }

    /**
     * Gets the field that shows the text.
     *
     * @return the field
     */
    public JTextField getTextField() {
        return textField;
    }
}
