package com.lf.commons.dialog.pages;

import com.lf.commons.config.Settings;
import com.lf.commons.dialog.ActionDialog;
import com.lf.commons.dialog.DialogItem;
import com.lf.commons.unit.ConfigurableUnit;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The common part of the wizard pages: title and overview text, the pages linked to come next
 * (a null link marks the page as a last one), the listener told of changes and the rule that
 * Next or Finish is enabled once the page is complete.
 */
@SuppressWarnings("serial")
public abstract class AbstractPage extends JPanel implements DialogItem, ConfigurableUnit {

	protected ActionDialog dialog = null;
	protected ActionListener pageListener = null;
	/**
	 * addChild skips null, so a page without links is a last page.
	 */
	protected final Vector<DialogItem> linkedPages = new Vector<DialogItem>();
	private String pageTitle = null;
	private String overview = null;

	public void setPageTitle(String title) {
		this.pageTitle = title;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	/**
	 * Sets the listener told when the input of the page changes (the page's dialog refreshes it).
	 */
	public void setPageListener(ActionListener listener) {
		this.pageListener = listener;
	}

	/**
	 * Links a page to come after this one; null adds no page.
	 */
	public void addLinkedPage(DialogItem page) {
		addChild(page);
	}

	/**
	 * Gets the settings chosen on this page.
	 */
	public abstract Settings getConfig();

	/**
	 * Tells whether the input of the page is complete, so the dialog may go on.
	 */
	protected boolean isComplete() {
		return true;
	}

	/**
	 * Tells the page listener that the input has changed; without one the page refreshes itself
	 * while it is shown.
	 */
	protected void fireChanged() {
		// A page listener takes precedence. Without one, the page refreshes itself only while it
		// is the dialog's current page.
		if (pageListener != null)
			pageListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "pageChanged"));
		else if (dialog != null && dialog.getCurrentPage() == this)
			refresh();
	}

	/**
	 * Sets the inputs back to their defaults.
	 */
	public void reset() {
	}

	@Override
	public String getTitle() {
		return pageTitle;
	}

	@Override
	public String getDescription() {
		return overview;
	}

	@Override
	public ImageIcon getIcon() {
		return null;
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void setDialog(ActionDialog parent) {
		this.dialog = parent;
	}

	@Override
	public void refresh() {
		// Before setDialog there is nothing to enable.
		if (dialog == null)
			return;
		// Next and Finish both need the page complete. A page with a link offers only Next, a page
		// without one only Finish.
		boolean last = (getLinkedItem() == null);
		dialog.setNextEnabled(!last && isComplete());
		dialog.setFinishEnabled(last && isComplete());
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void addChild(DialogItem item) {
		if (item != null)
			linkedPages.add(item);
	}

	/**
	 * Gets the page to come next: the first one linked.
	 */
	@Override
	public DialogItem getLinkedItem() {
		// Subclasses override this to pick a link by their input.
		return linkedPages.isEmpty() ? null : linkedPages.firstElement();
	}

	@Override
	public DialogItem[] getChildren() {
		return linkedPages.toArray(new DialogItem[linkedPages.size()]);
	}

	@Override
	public Settings getOptions() {
		// The options are the same as the settings chosen on the page.
		return getConfig();
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
	}
}
