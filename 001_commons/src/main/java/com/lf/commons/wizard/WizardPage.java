package com.lf.commons.wizard;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * One page of a {@link WizardDialog}. The dialog shows the page's component under its title,
 * lists the overview texts of the pages in order, and follows {@link #getNextPage()} from the
 * start page; a page without a next page is the last one.
 */
public interface WizardPage {

	/** The title shown above the page. */
	String getTitle();

	/** The short text of the page in the wizard's list of pages. */
	String getOverviewText();

	/** The icon shown beside the title, or null. */
	ImageIcon getIcon();

	/** The component shown while the page is the current one. */
	Component getPageComponent();

	/** Hands in the wizard, which the page tells whether Next and Finish may be pressed. */
	void setWizardListener(WizardListener listener);

	/** Called when the page becomes the current one. */
	void pageActivated();

	/** Called when the wizard leaves the page for another one. */
	void pageDeactivated();

	/** Called on every page when the wizard is cancelled. */
	void pageCancelled();

	/** Called on every page when the wizard is finished. */
	void pageFinished();

	/** The page that Next leads to, or null on the last page. */
	WizardPage getNextPage();
}
