package com.lf.commons.ui.tab;

import com.lf.commons.view.Commandable;
import com.lf.commons.view.ContextMenu;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A tab of a {@link TabContainer}: a component with its title, told when it is shown, hidden,
 * detached or closed.
 */
public interface Tab {

	/** @return the title */
	String getTitle();

	/** @return the tool tip, or null */
	String getTooltip();

	/** @return the icon, or null */
	Icon getIcon();

	/** @return the component shown in the tab */
	Component getComponent();

	/** @return the context menu of the tab, or null */
	ContextMenu getContextMenu();

	/** @return true if the tab only shows its content */
	boolean isReadOnly();

	/**
	 * Sets the container the tab is in.
	 *
	 * @param container the container
	 * @param size the size the container gives the tab, or null
	 */
	void setContainer(TabContainer container, String size);

	/** @return the container the tab is in, or null */
	TabContainer getContainer();

	/**
	 * Puts the tab into its container.
	 */
	void attach();

	/**
	 * Called when the tab was taken out of a container.
	 *
	 * @param source the container
	 * @param size the size it had there, or null
	 */
	void onDetach(TabContainer source, String size);

	/** Called when the tab was selected. */
	void onActivate();

	/** Called when the tab is no longer shown. */
	void onHide();

	/** Called when the content is to be shown anew. */
	void onRefresh();

	/** Called when the content is to be saved. */
	void onSave();

	/** Closes the tab and lets go of its content. */
	void close();

	/** @return the commands of the tab, or null if it has none */
	Commandable asCommandable();
}
