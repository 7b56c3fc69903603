package com.lf.commons.swing;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * The context menu of a text field: cut, copy, paste, delete and select all. Creating it attaches
 * it to the field; its entries are enabled to suit the field and its selection when it opens.
 */
@Titles(value = {
    @Title(key = "CUT", text = "Cut"),
    @Title(key = "COPY", text = "Copy"),
    @Title(key = "PASTE", text = "Paste"),
    @Title(key = "DELETE", text = "Delete"),
    @Title(key = "SELECT_ALL", text = "Select All")
})
public class PanelContext implements PopupMenuListener {

    private final JTextComponent field;

    private final JPopupMenu popup = new JPopupMenu();

    private final JMenuItem cut;

    private final JMenuItem copy;

    private final JMenuItem paste;

    private final JMenuItem delete;

    private final JMenuItem selectAll;

    /**
     * Creates the context menu of a text field and attaches it.
     *
     * @param field the text field
     */
    public PanelContext(JTextComponent field) {
        this.field = field;
        cut = add("CUT", field::cut);
        copy = add("COPY", field::copy);
        paste = add("PASTE", field::paste);
        delete = add("DELETE", () -> field.replaceSelection(""));
        popup.addSeparator();
        selectAll = add("SELECT_ALL", field::selectAll);
        popup.addPopupMenuListener(this);
        // This replaces any popup menu the field had before.
        field.setComponentPopupMenu(popup);
    }

    private JMenuItem add(String key, Runnable command) {
        JMenuItem item = new JMenuItem(AppContext.getString(PanelContext.class, key));
        item.addActionListener(e -> {
            // Focus goes back from the popup to the field first, so the field owns the focus when
            // the edit command runs.
            field.requestFocusInWindow();
            command.run();
        });
        popup.add(item);
        return item;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The entries are worked out each time the menu opens, since the selection and editability
        // change between openings.
        boolean editable = field.isEditable() && field.isEnabled();
        // An empty selection has start equal to end at the caret.
        boolean selected = field.getSelectionStart() != field.getSelectionEnd();
        // Cut and copy stay disabled for a password field, while paste and delete still act on it.
        boolean hidden = field instanceof JPasswordField;
        cut.setEnabled(editable && selected && !hidden);
        copy.setEnabled(selected && !hidden);
        paste.setEnabled(editable);
        delete.setEnabled(editable && selected);
        // Select all needs text but not an editable field, so it also works on read-only fields.
        selectAll.setEnabled(field.getDocument().getLength() > 0);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
