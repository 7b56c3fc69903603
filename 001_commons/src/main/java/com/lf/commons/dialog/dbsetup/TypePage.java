/*
 * Shows a database wizard page with a connection name field, a database type combo box and a panel
 * of connection parameters. The combo box items are added in the order of the types array, so the
 * selected index picks the driver class written as VAR_DRIVER. getConfig combines the name, the
 * driver and the panel's parameters into one Settings. The page is complete only with a non-blank
 * name, and every edit of the name calls fireChanged so Next can enable. On hide, a Connection
 * built from getConfig is handed to the last linked page when that page is a
 * ConnectionConfigPanel.
 */
package com.lf.commons.dialog.dbsetup;

import com.lf.commons.config.ArgParser;
import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.settings.DatabaseConnectionPanel;
import com.lf.commons.db.Connection;
import com.lf.commons.dbsetup.ConnectionConfigPanel;
import com.lf.commons.dialog.DialogItem;
import com.lf.commons.dialog.pages.AbstractPage;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.jdbc.DatabaseInfo;
import com.lf.commons.jdbc.derby.DerbyDatabase;
import com.lf.commons.jdbc.drivers.SqlServerDatabase;
import com.lf.commons.swing.Components;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The page of the database wizard that chooses the type of the database and takes the name and
 * parameters of the connection (VAR_CONNECTION_NAME, VAR_DRIVER: the class of the database source,
 * PARAM_DB_*). It leads to the page linked last (the connection set-up, which is given the
 * connection); the first one links back to the source page.
 */
@SuppressWarnings("serial")
public class TypePage extends AbstractPage {

	private final JTextField textFieldName_I18N = new JTextField();
	private final JComboBox<String> comboBoxType_I18N = new JComboBox<String>();
	private final DatabaseConnectionPanel parameterPanel = new DatabaseConnectionPanel();
	/**
	 * The order matters: combo index i stands for types[i], so index 0, which reset selects, is
	 * the Derby entry.
	 */
	private final DatabaseInfo[] types = { DerbyDatabase.getDatabaseInfo(), SqlServerDatabase.createDriverInfo() };
	private ConnectionManager connectionManager = null;

	@I18nBorders(value = { @I18nString(key = "TITLE", text = "Please choose the database type and enter the connection parameters"),
			@I18nString(key = "OVERVIEW_TEXT", text = "Database type"), @I18nString(key = "NAME", text = "Connection name:"),
			@I18nString(key = "TYPE", text = "Database type:"), @I18nString(key = "NO_DRIVER", text = "%type% (driver not available)") })
	public TypePage() {
		super.setLayout(new BorderLayout(0, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		setPageTitle(AppContext.getText(TypePage.class, "TITLE"));
		setOverview(AppContext.getText(TypePage.class, "OVERVIEW_TEXT"));
		// A type whose driver is not available is still listed and can be selected, with its label
		// filled into the NO_DRIVER text. getConfig still gives its class name.
		for (DatabaseInfo type : types)
			comboBoxType_I18N.addItem(type.isAvailable() ? type.getLabel()
					: AppContext.formatString(TypePage.class, "NO_DRIVER", new String[] { "(%type%)" }, new String[] { type.getLabel() }));
		// Each insert or removal in the name field triggers fireChanged, because isComplete
		// depends on the name.
		Components.addChangeAction(textFieldName_I18N.getDocument(), this::fireChanged);
		JPanel labels = new JPanel(new GridLayout(0, 1, 0, 5));
		labels.add(new JLabel(AppContext.getText(TypePage.class, "NAME")));
		labels.add(new JLabel(AppContext.getText(TypePage.class, "TYPE")));
		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 5));
		fields.add(textFieldName_I18N);
		fields.add(comboBoxType_I18N);
		JPanel top = new JPanel(new BorderLayout(10, 0));
		top.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
		top.add(labels, BorderLayout.WEST);
		top.add(fields, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(parameterPanel);
		scroll.setBorder(null);
		add(scroll, BorderLayout.CENTER);
	}

	public void setConnectionManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	@Override
	protected boolean isComplete() {
		// Only whitespace counts as empty: "  " trims to "", so refresh keeps both Next and Finish
		// disabled.
		return !textFieldName_I18N.getText().trim().isEmpty();
	}

	/**
	 * Gets the page linked last.
	 */
	@Override
	public DialogItem getLinkedItem() {
		// Overrides the first-element default: if the linked pages are [source page, set-up], the
		// set-up is returned, so the link kept first is never taken as next.
		return linkedPages.isEmpty() ? null : linkedPages.lastElement();
	}

	/**
	 * Gives the connection set-up the connection entered.
	 */
	@Override
	public void onHide() {
		DialogItem next = getLinkedItem();
		// Requiring isComplete means that a blank name hands nothing on, and the set-up page keeps
		// whatever connection it had before.
		if (next instanceof ConnectionConfigPanel && connectionManager != null && isComplete()) {
			((ConnectionConfigPanel) next).resetHint();
			((ConnectionConfigPanel) next).setConnection(new Connection(connectionManager.generateName(), getConfig(), connectionManager));
		}
	}

	@Override
	public void reset() {
		// Clearing the name leaves the page incomplete until a name is typed.
		textFieldName_I18N.setText("");
		comboBoxType_I18N.setSelectedIndex(0);
		parameterPanel.reset();
	}

	@Override
	public Settings getConfig() {
		Settings config = new Settings();
		config.put("VAR_CONNECTION_NAME", textFieldName_I18N.getText().trim());
		// getSelectedIndex returns -1 when nothing is selected; Math.max turns that into 0, the
		// first type.
		config.put("VAR_DRIVER", types[Math.max(0, comboBoxType_I18N.getSelectedIndex())].getClassName());
		// Merges the parameter panel's current parameters with the name and driver into the same
		// config.
		ArgParser.merge(parameterPanel.getParameters(), config);
		return config;
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
		// Only the parameter panel is restored here; the name and the type are not loaded from the
		// unit's settings.
		parameterPanel.configureUnit(unitName, settings);
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		parameterPanel.storeUnit(unitName, settings);
	}
}
