package com.lf.commons.core;

import com.lf.commons.help.HelpSettings;

import java.util.TreeSet;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The menu of the help ids of the application: one item per help id, named after it, that shows
 * its help topic.
 */
public class HelpLinksMenu {

	/**
	 * Only a holder of the static build method; no instances.
	 */
	private HelpLinksMenu() {
	}

	/**
	 * Fills a menu with the help ids of the application (the items it had are removed).
	 * @param menu The menu
	 * @param handler The handler of exceptions raised while a topic is shown
	 * @param context The context holding the help ids
	 * @param settings The settings of the menu
	 */
	public static void build(JMenu menu, Thread.UncaughtExceptionHandler handler, AppContext context, HelpSettings settings) {
		menu.removeAll();
		// The names come out sorted; each key must be a String, as it is cast twice below.
		for (Object name : new TreeSet<Object>(context.getHelpIds().keySet())) {
			final String helpId = AppContext.getHelpId((String) name);
			JMenuItem item = new JMenuItem((String) name);
			item.setToolTipText(helpId);
			item.addActionListener(e -> {
				try {
					Help.showHelp(helpId);
				} catch (RuntimeException ex) {
					// The exception goes to the handler rather than escaping the action listener.
					handler.uncaughtException(Thread.currentThread(), ex);
				}
			});
			menu.add(item);
		}
		// A menu with no help ids is disabled rather than opened empty.
		menu.setEnabled(menu.getItemCount() > 0);
	}
}
