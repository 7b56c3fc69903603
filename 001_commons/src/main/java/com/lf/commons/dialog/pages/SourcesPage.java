package com.lf.commons.dialog.pages;

import com.lf.commons.config.Settings;
import com.lf.commons.dialog.ActionDialog;
import com.lf.commons.dialog.DialogItem;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.DockHost;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.wizard.pages.FileSelectionPage;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * The wizard page that lists the local files and network entries (over the connections given)
 * chosen as sources, as the last page of its dialog: Finish is enabled once an entry is chosen.
 * The entries are given as {@value FileSelectionPage#SELECTION} (paths and URIs).
 */
@SuppressWarnings("serial")
public class SourcesPage extends FileSelectionPage implements DialogItem, ConfigurableUnit {

	private DialogItem linkedPage = null;

	/**
	 * @param mode {@link javax.swing.JFileChooser#FILES_ONLY}, {@code DIRECTORIES_ONLY} or
	 *            {@code FILES_AND_DIRECTORIES}
	 */
	public void setFileSelectionMode(int mode) {
		setSelectionMode(mode);
	}

	public void setMultiSelectionEnabled(boolean enabled) {
		setMultiSelection(enabled);
	}

	/**
	 * Takes the listener of the dialog's pages; this page tells its dialog of changes itself (as
	 * its wizard listener), so it needs none.
	 */
	public void setPageListener(ActionListener listener) {
	}

	/**
	 * Sets the dock host the entries are chosen for; a dock's network browser gives the connection
	 * to start with when none is set.
	 */
	public void setDockHost(DockHost host) {
		// A host that is not a Dock clears the dock, so no connection is taken from a network
		// browser.
		setDock((host instanceof Dock) ? (Dock) host : null);
	}

	public void addLinkedPage(DialogItem page) {
		// Only one page is kept; a second call replaces the first.
		addChild(page);
	}

	public Settings getConfig() {
		return getConfiguration();
	}

	/**
	 * Gets the entries chosen (File or FileObject).
	 */
	public Object[] getSelection() {
		return getSelectedEntries();
	}

	@Override
	public String getDescription() {
		return getOverviewText();
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void setDialog(ActionDialog parent) {
		// The dialog becomes the wizard listener, so it hears this page's changes directly.
		setWizardListener(parent);
	}

	@Override
	public void refresh() {
		// Refreshing runs the same steps as activating the page.
		pageActivated();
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
		// Keeps only the last item added.
		this.linkedPage = item;
	}

	@Override
	public DialogItem getLinkedItem() {
		return linkedPage;
	}

	@Override
	public DialogItem[] getChildren() {
		// Gives an empty array, never null, when nothing is linked.
		return (linkedPage != null) ? new DialogItem[] { linkedPage } : new DialogItem[0];
	}

	@Override
	public Settings getOptions() {
		// Options and config are the same settings.
		return getConfiguration();
	}
}
