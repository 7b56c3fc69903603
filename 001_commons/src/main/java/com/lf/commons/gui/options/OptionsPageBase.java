/*
 * Provides the shared form for option pages. A subclass declares its fields in buildForm through
 * the add methods, and each method binds a component and its default to a key and lays it out as
 * one grid row. onOpen builds the form on its first call and then appends a filler. configureUnit
 * copies values from Settings into the fields and storeUnit writes them back. Both walk the fields
 * in the order they were added and choose a conversion by component kind, using keys of the form
 * section:key, the same keys the pages' static readers use.
 */
package com.lf.commons.gui.options;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.gui.handler.OptionsPage;
import com.lf.commons.swing.ComponentRegistry;
import com.lf.commons.swing.Components;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * The common part of the option pages of the commons: a form of labelled fields, each bound to a
 * key of the page's settings section ({@code section + ":" + key}), built on first opening.
 * The static readers of each page read the same keys.
 */
@SuppressWarnings("serial")
abstract class OptionsPageBase extends JPanel implements OptionsPage {

	/**
	 * bind fills this map and the defaults map together, so both always hold the same keys in
	 * insertion order. A repeated key replaces the map entry, while the earlier component stays on
	 * the form.
	 */
	private final Map<String, JComponent> fields = new LinkedHashMap<String, JComponent>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final GridBagConstraints constraints = new GridBagConstraints();
	/**
	 * This client property marks a combo box whose selected index, not its item text, is stored.
	 */
	private static final String INDEX = "OptionsPageBase.index";
	/**
	 * Until onOpen sets this flag the field map is empty, so configureUnit and storeUnit do
	 * nothing and findField returns null.
	 */
	private boolean initialized = false;

	OptionsPageBase() {
		super(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// addRow changes the shared constraints for each row; the insets and anchor set here stay
		// in force for every row.
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.anchor = GridBagConstraints.WEST;
	}

	/** Adds the page's fields. */
	protected abstract void buildForm();

	/** The text of the given key, declared on the page's constructor. */
	protected String text(String key) {
		return AppContext.getText(getClass(), key);
	}

	/**
	 * For example, section OptionsGUI and key zoom give OptionsGUI:zoom.
	 */
	static String key(String section, String key) {
		return section + ":" + key;
	}

	private void addRow(String label, JComponent field) {
		// gridy starts at GridBagConstraints.RELATIVE (-1), so the first row lands at row 0 and
		// each later row takes the next one.
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		// Flags pass no label, so their check box, which carries its own text, sits in column 1
		// and column 0 stays empty.
		if (label != null) add(new JLabel(label), constraints);
		constraints.gridx = 1;
		constraints.weightx = 1;
		// Only text fields stretch across the remaining width; spinners, combo boxes and check
		// boxes keep their preferred size.
		constraints.fill = (field instanceof JTextField ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE);
		add(field, constraints);
	}

	private void bind(String key, JComponent field, Object defaultValue) {
		field.setName(key);
		fields.put(key, field);
		defaults.put(key, defaultValue);
	}

	/** Adds a check box for a flag. */
	protected JCheckBox addFlag(String key, String label, boolean defaultValue) {
		JCheckBox box = new JCheckBox(label);
		bind(key, box, defaultValue);
		addRow(null, box);
		return box;
	}

	/** Adds a number field limited to the given range. */
	protected JSpinner addNumber(String key, String label, int defaultValue, int min, int max, int step) {
		// SpinnerNumberModel throws IllegalArgumentException unless min <= default <= max.
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(defaultValue, min, max, step));
		bind(key, spinner, defaultValue);
		addRow(label, spinner);
		return spinner;
	}

	/** Adds a list of values; the empty value stands for "not set". */
	protected JComboBox<String> addChoice(String key, String label, String[] values, String defaultValue) {
		JComboBox<String> box = new JComboBox<String>(values);
		bind(key, box, defaultValue);
		addRow(label, box);
		return box;
	}

	/** Adds a list of labels whose index is stored. */
	protected JComboBox<String> addIndexChoice(String key, String label, String[] labels, int defaultValue) {
		JComboBox<String> box = new JComboBox<String>(labels);
		// The stored index stays valid whichever language the labels are shown in.
		box.putClientProperty(INDEX, Boolean.TRUE);
		bind(key, box, defaultValue);
		addRow(label, box);
		return box;
	}

	/** Adds a text field. */
	protected JTextField addText(String key, String label, String defaultValue) {
		JTextField field = new JTextField(24);
		bind(key, field, defaultValue);
		addRow(label, field);
		return field;
	}

	/** The field bound to the key. */
	protected JComponent findField(String key) {
		return fields.get(key);
	}

	/** Ends the form, so that the fields stay at the top. */
	protected void addFiller() {
		// The filler takes all extra vertical space (weighty 1) in a row below the last field,
		// which keeps the fields at the top.
		constraints.gridy++;
		constraints.weighty = 1;
		add(new JLabel(), constraints);
	}

	@Override
	public void configureUnit(String id, Settings settings) {
		for (Map.Entry<String, JComponent> entry : fields.entrySet()) {
			String key = key(id, entry.getKey());
			Object defaultValue = defaults.get(entry.getKey());
			JComponent field = entry.getValue();
			// Each branch casts the default to the type its add method stored: Boolean for flags,
			// Integer for spinners and index choices, and String otherwise. The index test must
			// come before the JComboBox test, because index choices are combo boxes too.
			if (field instanceof JCheckBox)
				((JCheckBox) field).setSelected(settings.getBoolean(key, (Boolean) defaultValue));
			else if (field instanceof JSpinner)
				((JSpinner) field).setValue(settings.getInt(key, (Integer) defaultValue));
			else if (field.getClientProperty(INDEX) != null) {
				// A stored index outside the list, such as 5 with the three download modes, falls
				// back to the default index.
				int index = settings.getInt(key, (Integer) defaultValue);
				JComboBox<?> box = (JComboBox<?>) field;
				box.setSelectedIndex(index >= 0 && index < box.getItemCount() ? index : (Integer) defaultValue);
			} else if (field instanceof JComboBox)
				((JComboBox<?>) field).setSelectedItem(settings.get(key, String.class, defaultValue));
			else
				((JTextField) field).setText((String) settings.get(key, String.class, defaultValue));
		}
	}

	@Override
	public void storeUnit(String id, Settings settings) {
		for (Map.Entry<String, JComponent> entry : fields.entrySet()) {
			String key = key(id, entry.getKey());
			JComponent field = entry.getValue();
			// The branch order mirrors configureUnit. Spinner values and indexes are stored as
			// decimal text, and text fields are trimmed before they are stored.
			if (field instanceof JCheckBox)
				settings.setBoolean(key, ((JCheckBox) field).isSelected());
			else if (field instanceof JSpinner)
				settings.setValue(key, String.valueOf(((JSpinner) field).getValue()));
			else if (field.getClientProperty(INDEX) != null)
				settings.setValue(key, String.valueOf(((JComboBox<?>) field).getSelectedIndex()));
			else if (field instanceof JComboBox)
				settings.setValue(key, String.valueOf(((JComboBox<?>) field).getSelectedItem()));
			else
				settings.setValue(key, ((JTextField) field).getText().trim());
		}
	}

	@Override
	public String getTitle() {
		return text("TITLE");
	}

	@Override
	public String getOverviewText() {
		return text("OVERVIEW_TEXT");
	}

	@Override
	public ImageIcon getIcon() {
		// If the look and feel has no ImageIcon for this key the result is null, and getLargeIcon
		// then returns null too.
		Icon icon = UIManager.getIcon("FileView.computerIcon");
		return (icon instanceof ImageIcon ? (ImageIcon) icon : null);
	}

	@Override
	public ImageIcon getLargeIcon() {
		ImageIcon icon = getIcon();
		return (icon != null ? Components.scaleIcon(icon, 32) : null);
	}

	@Override
	public Component asComponent() {
		return this;
	}

	@Override
	public void onOpen() {
		// Later opens return here, so the fields are never added twice.
		if (initialized) return;
		initialized = true;
		buildForm();
		addFiller();
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public int collectComponents(String id) {
		// Passes an empty vector to Components.collect over this page, registers its contents
		// under the id, and returns how many there are.
		Vector components = new Vector(0);
		Components.collect(this, components, null);
		ComponentRegistry.register(components, id);
		return components.size();
	}

	@Override
	public boolean validateInput() {
		// Accepts by default; pages that check a field override this.
		return true;
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onCancel() {
	}
}
