/*
 * Shows the first choice of the database wizard: three grouped radio buttons for the embedded
 * database, a database server, or a connection definition file. getLinkedItem turns the chosen
 * button into an index into the linked pages (embedded 0, server 1, import 2). When fewer pages
 * are linked, it falls back to the first linked page. Each button change calls fireChanged, so the
 * dialog re-checks Next and Finish. When the page hides with the embedded database chosen, it
 * builds an embedded-driver connection and hands it to a following ConnectionConfigPanel. This
 * only happens once setConnectionManager has supplied a manager.
 */
package com.lf.commons.dialog.dbsetup;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.db.Connection;
import com.lf.commons.db.embedded.EmbeddedDriver;
import com.lf.commons.dbsetup.ConnectionConfigPanel;
import com.lf.commons.dialog.DialogItem;
import com.lf.commons.dialog.pages.AbstractPage;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.tasks.ProgressListener;
import com.lf.commons.unit.ComponentBinder;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The first page of the database wizard: chooses where the connection comes from. The embedded
 * database leads to the page linked first (the connection set-up, which is given the embedded
 * connection), a database server to the page linked second (the database type), a connection
 * definition file to the page linked third. Given as radioButtonEmbedded, radioButtonServer and
 * radioButtonImport.
 */
@SuppressWarnings("serial")
public class SourcePage extends AbstractPage {

	private final JRadioButton radioButtonEmbedded_I18N = new JRadioButton();
	private final JRadioButton radioButtonServer_I18N = new JRadioButton();
	private final JRadioButton radioButtonImport_I18N = new JRadioButton();
	/**
	 * Stays null until setConnectionManager is called; while it is null, onHide hands no
	 * connection on.
	 */
	private ConnectionManager connectionManager = null;
	private ProgressListener progressListener = null;

	@I18nBorders(value = { @I18nString(key = "TITLE", text = "Please choose the database to connect to"),
			@I18nString(key = "OVERVIEW_TEXT", text = "Database source"),
			@I18nString(key = "EMBEDDED", text = "The embedded database of the application"),
			@I18nString(key = "SERVER", text = "A database server or file of a database type to be chosen"),
			@I18nString(key = "IMPORT", text = "A connection defined in a connection definition file"),
			@I18nString(key = "EMBEDDED_NAME", text = "Embedded database") })
	public SourcePage() {
		super.setLayout(new GridLayout(0, 1, 0, 5));
		setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
		setPageTitle(AppContext.getText(SourcePage.class, "TITLE"));
		setOverview(AppContext.getText(SourcePage.class, "OVERVIEW_TEXT"));
		ButtonGroup group = new ButtonGroup();
		radio(group, radioButtonEmbedded_I18N, "EMBEDDED");
		radio(group, radioButtonServer_I18N, "SERVER");
		radio(group, radioButtonImport_I18N, "IMPORT");
		// Runs after the buttons are added to the group, so a new page starts with the embedded
		// database selected.
		reset();
	}

	private void radio(ButtonGroup group, JRadioButton button, String key) {
		button.setText(AppContext.getText(SourcePage.class, key));
		// Builds the field's own name from the key, so "EMBEDDED" becomes 'E' + "mbedded" and
		// gives "radioButtonEmbedded_I18N".
		button.setName("radioButton" + key.charAt(0) + key.substring(1).toLowerCase() + "_I18N");
		// An item listener hears both the deselect and the select, so switching between two
		// buttons calls fireChanged twice.
		button.addItemListener(e -> fireChanged());
		group.add(button);
		add(button);
	}

	public void setConnectionManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/**
	 * Sets the listener of the progress of the work started from this page.
	 */
	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	/**
	 * Gets the page of the chosen source.
	 */
	@Override
	public DialogItem getLinkedItem() {
		// With the server chosen and two pages linked, index 1 gives the second page. With import
		// chosen and only two linked, index 2 is out of range, so super returns the first page.
		// With no pages linked, super returns null, and refresh then enables Finish instead of
		// Next.
		int index = radioButtonServer_I18N.isSelected() ? 1 : (radioButtonImport_I18N.isSelected() ? 2 : 0);
		return (index < linkedPages.size()) ? linkedPages.get(index) : super.getLinkedItem();
	}

	/**
	 * Gives the connection set-up the embedded connection when that is chosen.
	 */
	@Override
	public void onHide() {
		// Uses the same choice logic as getLinkedItem, so the connection goes to the page that
		// Next leads to.
		DialogItem next = getLinkedItem();
		if (radioButtonEmbedded_I18N.isSelected() && next instanceof ConnectionConfigPanel && connectionManager != null) {
			Settings config = new Settings();
			config.put("VAR_CONNECTION_NAME", AppContext.getText(SourcePage.class, "EMBEDDED_NAME"));
			// The connection carries the localized "Embedded database" as VAR_CONNECTION_NAME,
			// while its first constructor argument comes from the manager's generateName.
			config.put("VAR_DRIVER", EmbeddedDriver.class.getName());
			((ConnectionConfigPanel) next).resetHint();
			((ConnectionConfigPanel) next).setConnection(new Connection(connectionManager.generateName(), config, connectionManager));
		}
	}

	@Override
	public void reset() {
		// Selecting this button through the group clears whichever button was selected before.
		radioButtonEmbedded_I18N.setSelected(true);
	}

	@Override
	public Settings getConfig() {
		Settings config = new Settings();
		// Exactly one of these is true once reset has run, and the same keys are used by
		// configureUnit and storeUnit.
		config.setBoolean("radioButtonEmbedded", radioButtonEmbedded_I18N.isSelected());
		config.setBoolean("radioButtonServer", radioButtonServer_I18N.isSelected());
		config.setBoolean("radioButtonImport", radioButtonImport_I18N.isSelected());
		return config;
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
		ComponentBinder.load(unitName, settings, radioButtonEmbedded_I18N, "radioButtonEmbedded");
		ComponentBinder.load(unitName, settings, radioButtonServer_I18N, "radioButtonServer");
		ComponentBinder.load(unitName, settings, radioButtonImport_I18N, "radioButtonImport");
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		ComponentBinder.save(unitName, settings, radioButtonEmbedded_I18N, "radioButtonEmbedded");
		ComponentBinder.save(unitName, settings, radioButtonServer_I18N, "radioButtonServer");
		ComponentBinder.save(unitName, settings, radioButtonImport_I18N, "radioButtonImport");
	}
}
