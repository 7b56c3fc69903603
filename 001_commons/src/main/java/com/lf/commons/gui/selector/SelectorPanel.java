package com.lf.commons.gui.selector;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A selector of named entries (such as templates): a list to choose one, and buttons to add,
 * copy, remove and rename entries and to sort the list by name.
 */
@SuppressWarnings("serial")
public class SelectorPanel extends JPanel {

	/** An entry: its id, shown by its label. */
	private static final class Entry {
		/**
		 * Ids given by the buttons are unique, since askName rejects used ones.
		 */
		final String id;
		final String label;

		Entry(String id, String label) {
			this.id = id;
			this.label = label;
		}

		@Override
		public String toString() {
			// The list shows the label, not the id.
			return label;
		}
	}

	private final JComboBox<Entry> comboBox = new JComboBox<Entry>();
	private final JToggleButton sortButton = new JToggleButton();
	/**
	 * Entries keep the order of adding; the list shows a copy, sorted or not.
	 */
	private final List<Entry> entries = new ArrayList<Entry>();
	private final List<SelectorListener> listeners = new ArrayList<SelectorListener>();

	@Titles(value = { @Title(key = "ADD", text = "Add"), @Title(key = "COPY", text = "Copy"), @Title(key = "REMOVE", text = "Remove"),
			@Title(key = "RENAME", text = "Rename"), @Title(key = "SORT", text = "Sort"), @Title(key = "ASK_NAME", text = "Name:"),
			@Title(key = "NAME_USED", text = "This name is already used.") })
	public SelectorPanel() {
		super(new BorderLayout(5, 5));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		buttons.add(button("ADD", e -> addOrCopy(null)));
		buttons.add(button("COPY", e -> addOrCopy(getSelectedId())));
		buttons.add(button("REMOVE", e -> remove()));
		buttons.add(button("RENAME", e -> rename()));
		sortButton.setText(text("SORT"));
		sortButton.setName("toggleButtonSort");
		// Toggling sort refills the list and keeps the selection.
		sortButton.addItemListener(e -> fill(getSelectedId()));
		buttons.add(sortButton);
		add(comboBox, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private static String text(String key) {
		return AppContext.getText(SelectorPanel.class, key);
	}

	private JButton button(String key, java.awt.event.ActionListener listener) {
		JButton button = new JButton(text(key));
		button.setName("button" + key);
		button.addActionListener(listener);
		return button;
	}

	/** The button that sorts the entries by name while it is selected. */
	public JToggleButton getSortButton() {
		return sortButton;
	}

	public void addSelectorListener(SelectorListener listener) {
		listeners.add(listener);
	}

	/** Adds the listener to the choice of entries and to the sort button. */
	public void addItemListener(ItemListener listener) {
		comboBox.addItemListener(listener);
		// The listener also hears the sort button, so it is told when the order toggles.
		sortButton.addItemListener(listener);
	}

	/** Adds an entry. */
	public void addEntry(String id, String label) {
		entries.add(new Entry(id, label));
		// Refilling keeps the current selection.
		fill(getSelectedId());
	}

	/** Selects the entry of the id. */
	public void select(String id) {
		for (int i = 0; i < comboBox.getItemCount(); i++)
			if (comboBox.getItemAt(i).id.equals(id)) comboBox.setSelectedIndex(i);
	}

	/** The id of the selected entry, or null. */
	public String getSelectedId() {
		Entry entry = (Entry) comboBox.getSelectedItem();
		return (entry != null ? entry.id : null);
	}

	/** Tells the listener the selected entry again, as if it had just been selected. */
	public void refresh(ItemListener listener) {
		Entry entry = (Entry) comboBox.getSelectedItem();
		// A made-up selection event with the list as source, for a listener that should not wait
		// for a real change.
		if (entry != null) listener.itemStateChanged(new ItemEvent(comboBox, ItemEvent.ITEM_STATE_CHANGED, entry, ItemEvent.SELECTED));
	}

	/** Lists the entries, sorted when the sort button is selected, and selects the id. */
	private void fill(String selectedId) {
		List<Entry> shown = new ArrayList<Entry>(entries);
		// Case-insensitive by label; the sort is stable, so equal labels keep the order of adding.
		if (sortButton.isSelected()) shown.sort(Comparator.comparing((Entry e) -> e.label, String.CASE_INSENSITIVE_ORDER));
		comboBox.removeAllItems();
		for (Entry entry : shown)
			comboBox.addItem(entry);
		// With no id the list's first entry stays selected after refilling, if there is one.
		if (selectedId != null) select(selectedId);
	}

	private Entry find(String id) {
		for (Entry entry : entries)
			if (entry.id.equals(id)) return entry;
		return null;
	}

	/** Asks for a name not used yet; null when cancelled. */
	private String askName(String initial) {
		String name = initial;
		while (true) {
			// The dialog starts with the last text, so after "already used" the user edits the
			// same name.
			name = (String) JOptionPane.showInputDialog(this, text("ASK_NAME"), null, JOptionPane.QUESTION_MESSAGE, null, null, name);
			// Cancel or blank input ends without a change.
			if (name == null || name.trim().isEmpty()) return null;
			name = name.trim();
			// Compared with the ids after trimming, case-sensitively: "A" and "a" may both exist.
			// When renaming, the current name counts as used.
			if (find(name) == null) return name;
			JOptionPane.showMessageDialog(this, text("NAME_USED"));
		}
	}

	private void fire(int operation, String name, String newName) {
		// Iterates a copy, so a listener may add or remove listeners while being told.
		for (SelectorListener listener : new ArrayList<SelectorListener>(listeners))
			listener.entryChanged(this, operation, name, newName);
	}

	private void addOrCopy(String copied) {
		String name = askName(copied);
		if (name == null) return;
		entries.add(new Entry(name, name));
		// Listeners are told before the list is refilled; for a plain add the copied id is null.
		fire(SelectorListener.ADDED, name, copied);
		fill(name);
	}

	private void remove() {
		Entry entry = find(getSelectedId());
		if (entry == null) return;
		entries.remove(entry);
		fire(SelectorListener.REMOVED, entry.id, null);
		fill(null);
	}

	private void rename() {
		Entry entry = find(getSelectedId());
		if (entry == null) return;
		String name = askName(entry.id);
		if (name == null) return;
		// The renamed entry keeps its place in the list of entries.
		entries.set(entries.indexOf(entry), new Entry(name, name));
		// Listeners get the old id and the new name.
		fire(SelectorListener.RENAMED, entry.id, name);
		fill(name);
	}
}
