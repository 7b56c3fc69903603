package com.lf.commons.config;

import com.lf.commons.settings.SettingsStore;
import com.lf.commons.swing.fields.InputField;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * Stores the state of components in settings and restores it, under the key
 * <code>namespace:name.property</code>: the selection of buttons and check boxes
 * (<code>selected</code>), the text of text fields (<code>text</code>), the selected tab
 * (<code>selectedIndex</code>), the column widths of tables (<code>columnWidths</code>) and the
 * bounds and state of windows (<code>bounds</code>, <code>state</code>). A component whose state
 * is not stored keeps its state.
 */
public class ComponentSettings {

	private ComponentSettings() {
	}

	/**
	 * Restores the state of a component.
	 * @param namespace The name space, e.g. the unit name
	 * @param settings The settings
	 * @param component The component
	 * @param name The name of the component in the name space
	 */
	public static void load(String namespace, SettingsStore settings, Component component, String name) {
		String key = namespace + ":" + name + ".";
		// An input field is stored and restored through its text field, under the same key as a
		// text component.
		if (component instanceof InputField) component = ((InputField) component).getTextField();
		if (component instanceof AbstractButton) {
			Boolean selected = (Boolean) settings.get(key + "selected", Boolean.class, null);
			if (selected != null) ((AbstractButton) component).setSelected(selected.booleanValue());
		} else if (component instanceof JTextComponent) {
			String text = (String) settings.get(key + "text", String.class, null);
			if (text != null) ((JTextComponent) component).setText(text);
		} else if (component instanceof JTabbedPane) {
			// An index outside the present tabs, e.g. after a tab was removed, is ignored.
			int index = settings.getInt(key + "selectedIndex", -1);
			if (index >= 0 && index < ((JTabbedPane) component).getTabCount())
				((JTabbedPane) component).setSelectedIndex(index);
		} else if (component instanceof JTable) {
			String[] widths = (String[]) settings.get(key + "columnWidths", String[].class, null);
			TableColumnModel columns = ((JTable) component).getColumnModel();
			// store writes one comma-separated text, which reads back as a single element.
			// "80,120,,60" sets columns 0, 1 and 3, and a blank keeps the width. Widths beyond the
			// column count are ignored.
			if (widths != null && widths.length == 1) widths = widths[0].split(",");
			for (int i = 0; widths != null && i < widths.length && i < columns.getColumnCount(); i++)
				if (!widths[i].trim().isEmpty()) columns.getColumn(i).setPreferredWidth(Integer.parseInt(widths[i].trim()));
		} else if (component instanceof Window) {
			String bounds = (String) settings.get(key + "bounds", String.class, null);
			if (bounds != null) {
				String[] values = bounds.split(",");
				// Needs four comma-separated integers. Fewer values or a non-number throws.
				component.setBounds(new Rectangle(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
						Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim())));
			}
			if (component instanceof Frame) {
				// The state is set after the bounds, so a maximised frame keeps the stored normal
				// bounds underneath.
				int state = settings.getInt(key + "state", -1);
				if (state >= 0) ((Frame) component).setExtendedState(state);
			}
		}
	}

	/**
	 * Restores the state of a component (same as
	 * {@link #load(String, SettingsStore, Component, String)}).
	 * @param namespace The name space, e.g. the unit name
	 * @param settings The settings
	 * @param component The component
	 * @param name The name of the component in the name space
	 */
	public static void configure(String namespace, SettingsStore settings, Component component, String name) {
		// Same as load.
		load(namespace, settings, component, name);
	}

	/**
	 * Stores the state of a component.
	 * @param namespace The name space, e.g. the unit name
	 * @param settings The settings
	 * @param component The component
	 * @param name The name of the component in the name space
	 */
	public static void store(String namespace, SettingsStore settings, Component component, String name) {
		String key = namespace + ":" + name + ".";
		if (component instanceof InputField) component = ((InputField) component).getTextField();
		if (component instanceof AbstractButton) {
			settings.put(key + "selected", Boolean.valueOf(((AbstractButton) component).isSelected()));
		} else if (component instanceof JTextComponent) {
			settings.put(key + "text", ((JTextComponent) component).getText());
		} else if (component instanceof JTabbedPane) {
			settings.put(key + "selectedIndex", Integer.valueOf(((JTabbedPane) component).getSelectedIndex()));
		} else if (component instanceof JTable) {
			TableColumnModel columns = ((JTable) component).getColumnModel();
			StringBuilder widths = new StringBuilder();
			for (int i = 0; i < columns.getColumnCount(); i++)
				widths.append(i > 0 ? "," : "").append(columns.getColumn(i).getWidth());
			settings.put(key + "columnWidths", widths.toString());
		} else if (component instanceof Window) {
			// Windows that are not frames count as normal, so their bounds are always stored.
			int state = (component instanceof Frame) ? ((Frame) component).getExtendedState() : Frame.NORMAL;
			// A maximised frame keeps the bounds it had before.
			if (state == Frame.NORMAL) {
				Rectangle r = component.getBounds();
				settings.put(key + "bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
			}
			// The iconified bit is cleared, so a frame minimised when stored is not restored
			// minimised. MAXIMIZED_BOTH|ICONIFIED (7) is stored as MAXIMIZED_BOTH (6).
			if (component instanceof Frame) settings.put(key + "state", Integer.valueOf(state & ~Frame.ICONIFIED));
		}
	}
}
