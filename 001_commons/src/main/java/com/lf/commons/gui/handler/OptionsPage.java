package com.lf.commons.gui.handler;

import com.lf.commons.config.Settings;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * One page of the {@link com.lf.commons.gui.OptionsDialog}. The dialog lists the pages by icon and
 * overview text, builds a page on first opening, restores it from and stores it to the settings
 * section named by its id, and checks its input before storing.
 */
public interface OptionsPage {

	/** The title shown above the page. */
	String getTitle();

	/** The short text in the dialog's list of pages. */
	String getOverviewText();

	/** The small icon in the list of pages. */
	ImageIcon getIcon();

	/** The large icon beside the title. */
	ImageIcon getLargeIcon();

	/** The component of the page. */
	Component asComponent();

	/** Called before the page is shown the first time; builds it when needed. */
	void onOpen();

	/** Whether the page has been built, so it may be configured, checked and stored. */
	boolean isInitialized();

	/** Registers the page's components under the given id; returns their number. */
	int collectComponents(String id);

	/** Checks the input; false keeps the dialog open. */
	boolean validateInput();

	/** Called after the settings have been stored. */
	void onClose();

	/** Called when the dialog is cancelled. */
	void onCancel();

	/** Shows the values stored in the given section. */
	void configureUnit(String id, Settings settings);

	/** Stores the shown values in the given section. */
	void storeUnit(String id, Settings settings);
}
