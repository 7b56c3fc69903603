package com.lf.commons.laf;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * The installed look and feels as menu items that apply them.
 */
public class LookAndFeels implements LookAndFeelListener {

	/** The shared instance */
	private static LookAndFeels instance = null;

	/** The radio items built, to follow the current look and feel */
	private final ButtonGroup group = new ButtonGroup();

	protected LookAndFeels() {
	}

	/** @return The shared instance (it follows the look and feel manager) */
	public static synchronized LookAndFeels getInstance() {
		// Created once under the lock. It registers itself so radio items follow every apply,
		// including a fallback.
		if (instance == null) {
			instance = new LookAndFeels();
			LafManager.getInstance().addListener(instance);
		}
		return instance;
	}

	/**
	 * Puts an item for each installed look and feel into a menu, ahead of the last items of the
	 * menu (and the separator before them). Choosing an item applies its look and feel.
	 * @param menu The menu
	 * @param radio True for radio items that show the current look and feel
	 * @param trailing The number of items at the end of the menu that stay below
	 */
	public void buildMenu(JMenu menu, boolean radio, int trailing) {
		// With 10 items and trailing 2, the index is 8. If item 7 is a separator, insertion starts
		// at 7 so the separator stays with the trailing items. A trailing count above the item
		// count gives 0.
		int index = Math.max(0, menu.getMenuComponentCount() - trailing);
		if (index > 0 && menu.getMenuComponent(index - 1) instanceof JSeparator) index--;
		String current = UIManager.getLookAndFeel() != null ? UIManager.getLookAndFeel().getClass().getName() : null;
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			JMenuItem item = radio ? new JRadioButtonMenuItem(info.getName()) : new JMenuItem(info.getName());
			// The action command holds the class name that setLookAndFeel matches on.
			item.setActionCommand(info.getClassName());
			item.addActionListener(e -> LafManager.getInstance().apply(info.getClassName(), null));
			if (radio) {
				// Items of every menu built share one group, so at most one is selected across all
				// of them.
				this.group.add(item);
				item.setSelected(info.getClassName().equals(current));
			}
			menu.insert(item, index++);
		}
	}

	@Override
	public void setLookAndFeel(String plaf, String theme) {
		// Cleared first so nothing stays selected when the applied class has no item.
		this.group.clearSelection();
		for (Enumeration<AbstractButton> e = this.group.getElements(); e.hasMoreElements();) {
			AbstractButton item = e.nextElement();
			if (item.getActionCommand().equals(plaf)) item.setSelected(true);
		}
	}

	@Override
	public void onReady() {
	}
}
