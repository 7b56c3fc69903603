/*
 * Relays Swing events from a format options panel back to that panel (optionsWindow), which must
 * be given at construction. Text edits and change events refresh the options at once, action
 * events are queued on the event thread, and item selections switch the current config key.
 * Registry events keep the panel's name-to-Settings map in step with added, removed and renamed
 * keys.
 */
package com.lf.digester.actions;

import com.lf.commons.config.Settings;
import com.lf.commons.config.ConfigUtil;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.registry.RegistryEvent;
import com.lf.commons.swing.registry.RegistryListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class OptionsListener implements RegistryListener, ActionListener, ItemListener, ChangeListener, DocumentListener {

	protected FormatOptionsPanel optionsWindow = null;

	@Titles(value = {

		})

	public OptionsListener() throws InstantiationException {

		// The no-argument form exists only for GUI builders; outside design time it always throws.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	public OptionsListener(final FormatOptionsPanel optionsWindow) {

		// Every handler dereferences optionsWindow, so a null panel is rejected here rather than
		// on the first event.
		if (optionsWindow == null)
			throw new IllegalArgumentException("Options window is required");

		this.optionsWindow = optionsWindow;
	}

	public void stateChanged(final ChangeEvent event) {

		this.optionsWindow.refreshOptions();
	}

	public void actionPerformed(final ActionEvent event) {

		//use invokeLater to break out of the listener call

		SwingUtilities.invokeLater(new ActionTask(this, event));
	}

	/**
	 * Only text insertions and removals refresh the options; attribute changes do nothing.
	 */
	public void changedUpdate(final DocumentEvent e) {
	}

	public void insertUpdate(final DocumentEvent e) {

		this.optionsWindow.refreshOptions();
	}

	public void removeUpdate(final DocumentEvent e) {

		this.optionsWindow.refreshOptions();
	}

	public void itemStateChanged(final ItemEvent event) {

		// Switching a selection fires DESELECTED for the old item and SELECTED for the new one, so
		// filtering keeps refreshSelection to one run per switch.
		if (event.getStateChange() == ItemEvent.DESELECTED)//ignore deselections (happens on clicking checkbox and radiobuttons)
			return;

		refreshSelection();
	}

	public void applyRegistryChange(
		final RegistryEvent event,
		final int action,
		final String oldKey,
		final String newKey) {

		//reload the selected key

		this.optionsWindow.selectKey(this.optionsWindow.keySelector.getSelectedKey());

		//handle changes on configs

		if (action == 1) {

			//added

			final Settings config = new Settings();

			//copy the given config or the default one
			if (newKey != null)
				ConfigUtil.copy((Settings) this.optionsWindow.registry.configs.get(newKey), config);
			else
				ConfigUtil.copy(this.optionsWindow.registry.defaultConfig, config);

			// For an addition the new entry is stored under oldKey, while newKey names an existing
			// config to copy from, or is null to copy the defaults.
			this.optionsWindow.registry.configs.put(oldKey, config);

		} else if (action == 2) {

			//removed

			this.optionsWindow.registry.configs.remove(oldKey);

		} else if (action == 3) {

			//renamed

			final Settings config = (Settings) this.optionsWindow.registry.configs.remove(oldKey);

			// The same Settings object moves to the new name, so its values survive the rename.
			this.optionsWindow.registry.configs.put(newKey, config);
		}
	}

	protected void refreshSelection() {

		final String newKey = this.optionsWindow.keySelector.getSelectedKey();

		//our key has changed

		if (this.optionsWindow.registry.currentKey != null && !this.optionsWindow.registry.currentKey.equals(newKey)) {

			// currentKey is still the previous key here, because it is only overwritten below.
			this.optionsWindow.selectKey(this.optionsWindow.registry.currentKey);
		}

		//store key for reference
		this.optionsWindow.registry.currentKey = newKey;

		//set ui options to mirror current
		final Settings config = (Settings) this.optionsWindow.registry.configs.get(this.optionsWindow.registry.currentKey);

		// The config comes from the map under the newly selected key, so the widgets now show that
		// entry.
		this.optionsWindow.applyConfig(config);
	}
}
