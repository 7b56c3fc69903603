/*
 * Swing settings panel for database connection values: server host, port and database name, user
 * and admin credentials, encryption flag, algorithm and key, plus a nested schema mapping.
 * setParameters copies values from a Settings object into the fields, falling back to defaults,
 * and getParameters builds a fresh Settings from the fields under the same keys, so the two form a
 * round trip. The three "show cleartext" check boxes hold separate state: configureUnit and
 * storeUnit persist them, and any change to one of them runs itemStateChanged, which resets the
 * echo characters of all three secret fields. The constructor must call initComponents before
 * localization, border titles or listener registration touch any field.
 */
package com.lf.commons.database.settings;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.support.ParameterPanel;
import com.lf.commons.support.PasswordSource;
import com.lf.commons.i18n.BorderLocalizer;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.swing.PanelContext;
import com.lf.commons.swing.SwingUtils;
import com.lf.commons.swing.schema.SchemaMappingPanel;
import com.lf.commons.unit.ComponentBinder;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DatabaseConnectionPanel extends JPanel implements ParameterPanel,
		ConfigurableUnit, ItemListener {

	/**
	 * These annotations give the default texts for the border keys that the constructor reads
	 * through AppContext.getString, so each key here must match the string used there.
	 */
	@I18nBorders({
			@I18nString(key = "BORDER_SERVER", value = "Database Server"),
			@I18nString(key = "BORDER_USER", value = "User Authentication"),
			@I18nString(key = "BORDER_ADMIN", value = "Admin Authentication"),
			@I18nString(key = "BORDER_ENCRYPT", value = "Encryption"),
			@I18nString(key = "BORDER_MAPPING", value = "Schema Mapping") })
	public DatabaseConnectionPanel() {
		// Every component field is null until this call, and each later step in the constructor
		// dereferences them, so this call has to come first.
		initComponents();

		// Leg ab hier keinen Code mehr ab, der im Design-Mode
		// ausgeführt werden muss!
		if (Beans.isDesignTime()) {
			// Inside a GUI builder the panel stops here. It shows the English texts set in
			// initComponents and has no listeners, so toggling a cleartext box does nothing at
			// design time.
			return;
		}

		// Alle Komponenten entsprechend initialisieren
		AppContext.localize(this, DatabaseConnectionPanel.class);

		// These titles replace the English TitledBorder texts set in initComponents. The key names
		// are the ones declared in @I18nBorders.
		BorderLocalizer.setTitle(serverPanel,
				AppContext.getString(getClass(), "BORDER_SERVER"));
		BorderLocalizer.setTitle(userPanel, AppContext.getString(getClass(), "BORDER_USER"));
		BorderLocalizer.setTitle(adminPanel, AppContext.getString(getClass(), "BORDER_ADMIN"));
		BorderLocalizer
				.setTitle(encryptPanel, AppContext.getString(getClass(), "BORDER_ENCRYPT"));
		BorderLocalizer
				.setTitle(mappingPanel, AppContext.getString(getClass(), "BORDER_MAPPING"));

		SwingUtils.formatPanels(serverPanel, userPanel, encryptPanel, mappingPanel);

		// == Ereignisse ==
		checkBoxCleartext_I18N.addItemListener(this);
		// All three boxes share this one handler. updateEchoChars is not called here, so the
		// secret fields keep the JPasswordField default echo character until the first item event.
		checkBoxAdminCleartext_I18N.addItemListener(this);
		checkBoxKeyCleartext_I18N.addItemListener(this);
	}

	// == Implementierung von ParameterPanel ==

	@Override
	public Component getComponent() {
		// The panel itself is the component a caller embeds.
		return this;
	}

	/**
	 * Only the user password field receives these options. The admin password and encryption key
	 * fields are left as they are.
	 */
	@Override
	public void applyPasswordSource(PasswordSource passwordSource) {
		// PasswordSource nur für das "normale" Passwort setzen!
		SwingUtils.applyPasswordOptions(textFieldPassword_I18N, passwordSource.getPasswordOptions());
	}

	/**
	 * Each lookup passes a default that applies when the key is missing. All defaults are the
	 * empty string except the port, which falls back to "1527" to match the hint label, and the
	 * encryption flag, which falls back to "false".
	 */
	@Override
	public void setParameters(Settings parameters) {
		// DB-Parameter in die Felder füllen
		String hostParam = (String) parameters.get(
				"PARAM_DB_HOST",
				String.class, "");
		textFieldHost_I18N.setText(hostParam);

		String portParam = (String) parameters.get(
				"PARAM_DB_PORT",
				String.class, "1527");
		// The port stays text and is not checked for being numeric, so "abc" is shown unchanged; a
		// missing key shows 1527.
		textFieldPort_I18N.setText(portParam);

		String dbParam = (String) parameters.get(
				"PARAM_DB_NAME",
				String.class, "");
		textFieldDatabase_I18N.setText(dbParam);

		String userParam = (String) parameters.get(
				"PARAM_DB_USER",
				String.class, "");
		textFieldUser_I18N.setText(userParam);

		String passParam = (String) parameters.get(
				"PARAM_DB_USER_PWD",
				String.class, "");
		// Secrets arrive as plain strings and are placed with setText. getParameters reads them
		// back with getPassword.
		textFieldPassword_I18N.setText(passParam);

		String auserParam = (String) parameters.get(
				"PARAM_DB_ADMIN",
				String.class, "");
		textFieldAdminUser_I18N.setText(auserParam);

		String apassParam = (String) parameters
				.get("PARAM_DB_ADMIN_PWD", String.class, "");
		textFieldAdminPassword_I18N.setText(apassParam);

		String encryptionParam = (String) parameters.get(
				"PARAM_DB_ENCRYPTION",
				String.class, "false");
		// The compare is exact and case-sensitive: only "true" ticks the box, while "TRUE" or
		// "yes" leave it clear.
		checkBoxEncryption_I18N.setSelected(encryptionParam.equals("true"));

		String algorithmParam = (String) parameters.get(
				"PARAM_DB_ENCRYPTION_ALGO",
				String.class, "");
		textFieldAlgorithm_I18N.setText(algorithmParam);

		String keyParam = (String) parameters.get(
				"PARAM_DB_ENCRYPTION_KEY",
				String.class, "");
		textFieldEncryptionKey_I18N.setText(keyParam);

		Settings schemaParam = (Settings) parameters.get(
				"PARAM_DB_SCHEMAS",
				Settings.class, null);
		// With no schema entry, setMapping is skipped and the schema panel keeps the mapping it
		// already had, because it is not cleared.
		if (schemaParam != null) {
			schemaPanel.setMapping(schemaParam);
		}
	}

	/**
	 * A new Settings is built on each call, and all eleven keys are always written, including
	 * empty strings for blank fields. The key names must stay identical to the ones setParameters
	 * reads, or values will not survive the round trip.
	 */
	@Override
	public Settings getParameters() {
		// DB-Parameter aus den Feldern auslesen & auf das enstsprechende Format
		// bringen
		Settings parameters = new Settings();
		parameters.put("PARAM_DB_HOST",
				textFieldHost_I18N.getText());
		parameters.put("PARAM_DB_PORT",
				textFieldPort_I18N.getText());
		parameters.put("PARAM_DB_NAME",
				textFieldDatabase_I18N.getText());
		parameters.put("PARAM_DB_USER",
				textFieldUser_I18N.getText());
		// getPassword returns a char array, so it is turned into a String to match the
		// String.class type that setParameters reads this key with.
		parameters.put(
				"PARAM_DB_USER_PWD",
				new String(textFieldPassword_I18N.getPassword()));
		parameters.put("PARAM_DB_ADMIN",
				textFieldAdminUser_I18N.getText());
		parameters.put(
				"PARAM_DB_ADMIN_PWD",
				new String(textFieldAdminPassword_I18N.getPassword()));
		// String.valueOf(boolean) gives exactly "true" or "false", the form that setParameters
		// compares against.
		parameters.put(
				"PARAM_DB_ENCRYPTION",
				String.valueOf(checkBoxEncryption_I18N.isSelected()));
		parameters.put(
				"PARAM_DB_ENCRYPTION_ALGO",
				textFieldAlgorithm_I18N.getText());
		parameters.put(
				"PARAM_DB_ENCRYPTION_KEY",
				new String(textFieldEncryptionKey_I18N.getPassword()));
		// The schema mapping is stored as a nested Settings rather than a string, so it
		// round-trips through setParameters only when read back with Settings.class.
		parameters.put("PARAM_DB_SCHEMAS",
				schemaPanel.getMapping());

		return parameters;
	}

	/**
	 * Enabling is set with the negated flag: setReadOnly(true) disables the data fields, and
	 * setReadOnly(false) enables them.
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		// Alle Panels umschalten
		SwingUtils.setEnabledDeep(dataPanel, !readOnly);

		// Cleartext-Optionen nicht vergessen!
		checkBoxCleartext_I18N.setEnabled(!readOnly);
		// The cleartext boxes are set one by one after the deep call, so they end up in the same
		// enabled state as the data fields.
		checkBoxAdminCleartext_I18N.setEnabled(!readOnly);
		checkBoxKeyCleartext_I18N.setEnabled(!readOnly);
	}

	/**
	 * Nothing is cleared here, so field contents stay until the next setParameters call.
	 */
	@Override
	public void reset() {
		// nichts zurückzusetzen
	}

	@Override
	public PanelContext getPanelContext() {
		// The context is built around the user password field, the same field that
		// applyPasswordSource configures.
		return new PanelContext(textFieldPassword_I18N);
	}

	// == Implementierung von ConfigurableUnit ==

	@Override
	public void configureUnit(String prefix, Settings parameters) {
		// Alles schön auspacken...
		ComponentBinder.load(prefix, parameters, checkBoxCleartext_I18N,
				"checkBoxCleartext");
		// Each box is stored under a name without the _I18N suffix, joined with the prefix.
		// storeUnit must use the same three names, or saved states will not load back.
		ComponentBinder.load(prefix, parameters, checkBoxAdminCleartext_I18N,
				"checkBoxAdminCleartext");
		ComponentBinder.load(prefix, parameters, checkBoxKeyCleartext_I18N,
				"checkBoxKeyCleartext");
	}

	@Override
	public void storeUnit(String prefix, Settings parameters) {
		// Alles schön einpacken...
		ComponentBinder.save(prefix, parameters, checkBoxCleartext_I18N,
				"checkBoxCleartext");
		// This mirrors configureUnit name for name, so a value stored under a given prefix is read
		// back by configureUnit with that same prefix.
		ComponentBinder.save(prefix, parameters, checkBoxAdminCleartext_I18N,
				"checkBoxAdminCleartext");
		ComponentBinder.save(prefix, parameters, checkBoxKeyCleartext_I18N,
				"checkBoxKeyCleartext");
	}

	/**
	 * Registering or removing the unit triggers no action in this panel.
	 */
	@Override
	public void unitRegistered(UnitRegistry registry, String unitType) {
	}

	@Override
	public void unitUnregistered(UnitRegistry registry, String unitType) {
	}

	// == Hilfsmethoden ==

	private void updateEchoChars() {
		// All three fields are recomputed from the current box states, whichever box fired the
		// event, so each field always matches its own box. An echo character of 0 makes a
		// JPasswordField show the typed text, and '*' masks it.
		if (checkBoxCleartext_I18N.isSelected()) {
			textFieldPassword_I18N.setEchoChar((char) 0);
		} else {
			textFieldPassword_I18N.setEchoChar('*');
		}

		if (checkBoxAdminCleartext_I18N.isSelected()) {
			textFieldAdminPassword_I18N.setEchoChar((char) 0);
		} else {
			textFieldAdminPassword_I18N.setEchoChar('*');
		}

		if (checkBoxKeyCleartext_I18N.isSelected()) {
			textFieldEncryptionKey_I18N.setEchoChar((char) 0);
		} else {
			textFieldEncryptionKey_I18N.setEchoChar('*');
		}
	}

	/**
	 * Builds the component tree. The panel itself uses BorderLayout and holds dataPanel in the
	 * north. dataPanel has five stacked titled sections, each with its own TableLayout.
	 * TableLayoutConstraints take column1, row1, column2, row2, then horizontal and vertical
	 * alignment.
	 */
	private void initComponents() {

		dataPanel = new JPanel();
		serverPanel = new JPanel();
		labelHost_I18N = new JLabel();
		textFieldHost_I18N = new JTextField();
		labelPort_I18N = new JLabel();
		portPanel = new JPanel();
		textFieldPort_I18N = new JTextField();
		// This label is local rather than a field, so no other method reaches it. Its text repeats
		// the port default used in setParameters.
		JLabel labelPortDefault = new JLabel();
		labelDatabase_I18N = new JLabel();
		textFieldDatabase_I18N = new JTextField();
		userPanel = new JPanel();
		labelUser_I18N = new JLabel();
		textFieldUser_I18N = new JTextField();
		labelPassword_I18N = new JLabel();
		textFieldPassword_I18N = new JPasswordField();
		adminPanel = new JPanel();
		labelAdminUser_I18N = new JLabel();
		textFieldAdminUser_I18N = new JTextField();
		labelAdminPassword_I18N = new JLabel();
		textFieldAdminPassword_I18N = new JPasswordField();
		encryptPanel = new JPanel();
		labelEncryption_I18N = new JLabel();
		checkBoxEncryption_I18N = new JCheckBox();
		labelAlgorithm_I18N = new JLabel();
		textFieldAlgorithm_I18N = new JTextField();
		labelEncryptionKey_I18N = new JLabel();
		textFieldEncryptionKey_I18N = new JPasswordField();
		mappingPanel = new JPanel();
		schemaPanel = new SchemaMappingPanel();
		checkBoxCleartext_I18N = new JCheckBox();
		checkBoxAdminCleartext_I18N = new JCheckBox();
		checkBoxKeyCleartext_I18N = new JCheckBox();

		setName("this"); // NOI18N
		setLayout(new BorderLayout());

		dataPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		dataPanel.setName("panelData"); // NOI18N
		// One column fills the width, and there are five rows of preferred height: server, user,
		// admin, encryption and mapping, which match row indices 0 to 4 used below.
		dataPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.FILL }, { TableLayout.PREFERRED,
						TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.PREFERRED, TableLayout.PREFERRED } }));
		((TableLayout) dataPanel.getLayout()).setVGap(10);

		serverPanel.setBorder(new TitledBorder(null, "Database Server",
				TitledBorder.LEADING, TitledBorder.TOP));
		serverPanel.setName("panelServer"); // NOI18N
		// A label column at preferred width and a field column that fills the rest, with rows for
		// host, port and database.
		serverPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.PREFERRED } }));
		((TableLayout) serverPanel.getLayout()).setHGap(5);
		((TableLayout) serverPanel.getLayout()).setVGap(5);

		labelHost_I18N.setText("Host:");
		labelHost_I18N.setName("labelHost_I18N"); // NOI18N
		serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0,
				TableLayout.FULL, TableLayout.FULL));

		textFieldHost_I18N
				.setToolTipText("Please enter a computer name or IP address for the database server");
		textFieldHost_I18N.setName("textFieldHost_I18N"); // NOI18N
		serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1,
				0, TableLayout.FULL, TableLayout.FULL));

		labelPort_I18N.setText("Port:");
		labelPort_I18N.setName("labelPort_I18N"); // NOI18N
		serverPanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1,
				TableLayout.FULL, TableLayout.FULL));

		portPanel.setName("panel6"); // NOI18N
		// Nested layout: the port field sits at its preferred width (five columns, set below) and
		// the default hint fills the remaining space beside it.
		portPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.PREFERRED } }));
		((TableLayout) portPanel.getLayout()).setHGap(5);
		((TableLayout) portPanel.getLayout()).setVGap(5);

		textFieldPort_I18N
				.setToolTipText("Here you can specify the network port the database uses");
		textFieldPort_I18N.setColumns(5);
		textFieldPort_I18N.setName("textFieldPort_I18N"); // NOI18N
		portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0,
				TableLayout.FULL, TableLayout.FULL));

		labelPortDefault.setText("Default: 1527");
		labelPortDefault.setName("label1"); // NOI18N
		portPanel.add(labelPortDefault, new TableLayoutConstraints(1, 0, 1, 0,
				TableLayout.FULL, TableLayout.FULL));

		serverPanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1,
				TableLayout.FULL, TableLayout.FULL));

		labelDatabase_I18N.setText("Database:");
		labelDatabase_I18N.setName("labelDatabase_I18N"); // NOI18N
		serverPanel.add(labelDatabase_I18N, new TableLayoutConstraints(0, 2, 0,
				2, TableLayout.FULL, TableLayout.FULL));

		textFieldDatabase_I18N
				.setToolTipText("Please enter the name of the database to be accessed");
		textFieldDatabase_I18N.setName("textFieldDatabase_I18N"); // NOI18N
		serverPanel.add(textFieldDatabase_I18N, new TableLayoutConstraints(1, 2,
				1, 2, TableLayout.FULL, TableLayout.FULL));

		dataPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0,
				TableLayout.FULL, TableLayout.FULL));

		userPanel.setBorder(new TitledBorder(null, "User Authentication",
				TitledBorder.LEADING, TitledBorder.TOP));
		userPanel.setName("panelUser"); // NOI18N
		// The field column is fixed at 200 pixels. The third column, which fills, is reserved for
		// the cleartext check box added at the end of this method.
		userPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, 200, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED } }));
		((TableLayout) userPanel.getLayout()).setHGap(5);
		((TableLayout) userPanel.getLayout()).setVGap(5);

		labelUser_I18N.setText("User:");
		labelUser_I18N.setName("labelUser_I18N"); // NOI18N
		userPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0,
				TableLayout.FULL, TableLayout.FULL));

		textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
		textFieldUser_I18N.setName("textFieldUser_I18N"); // NOI18N
		userPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0,
				TableLayout.FULL, TableLayout.FULL));

		labelPassword_I18N.setText("Password:");
		labelPassword_I18N.setName("labelPassword_I18N"); // NOI18N
		userPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1,
				TableLayout.FULL, TableLayout.FULL));

		textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
		textFieldPassword_I18N.setName("textFieldPassword_I18N"); // NOI18N
		userPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1,
				1, 1, TableLayout.FULL, TableLayout.FULL));

		dataPanel.add(userPanel, new TableLayoutConstraints(0, 1, 0, 1,
				TableLayout.FULL, TableLayout.FULL));

		adminPanel.setBorder(new TitledBorder(null,
				"Administrator Authentication", TitledBorder.LEADING,TitledBorder.TOP));
		adminPanel.setName("panelAdmin"); // NOI18N
		// Same column plan as the user panel, so the admin fields line up with the user fields
		// above them.
		adminPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, 200, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED } }));
		((TableLayout) adminPanel.getLayout()).setHGap(5);
		((TableLayout) adminPanel.getLayout()).setVGap(5);

		labelAdminUser_I18N.setText("User:");
		labelAdminUser_I18N.setName("labelAdminUser_I18N"); // NOI18N
		adminPanel.add(labelAdminUser_I18N, new TableLayoutConstraints(0, 0, 0,
				0, TableLayout.FULL, TableLayout.FULL));

		textFieldAdminUser_I18N
				.setToolTipText("Here you can enter the username to login for administrative tasks");
		textFieldAdminUser_I18N.setName("textFieldAdminUser_I18N"); // NOI18N
		adminPanel.add(textFieldAdminUser_I18N, new TableLayoutConstraints(1, 0,
				1, 0, TableLayout.FULL, TableLayout.FULL));

		labelAdminPassword_I18N.setText("Password:");
		labelAdminPassword_I18N.setName("labelAdminPassword_I18N"); // NOI18N
		adminPanel.add(labelAdminPassword_I18N, new TableLayoutConstraints(0, 1,
				0, 1, TableLayout.FULL, TableLayout.FULL));

		textFieldAdminPassword_I18N
				.setToolTipText("Please enter the password for the user to login for administrative tasks");
		textFieldAdminPassword_I18N
				.setName("textFieldAdminPassword_I18N"); // NOI18N
		adminPanel.add(textFieldAdminPassword_I18N, new TableLayoutConstraints(
				1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

		dataPanel.add(adminPanel, new TableLayoutConstraints(0, 2, 0, 2,
				TableLayout.FULL, TableLayout.FULL));

		encryptPanel.setBorder(new TitledBorder(null, "Encryption",
				TitledBorder.LEADING, TitledBorder.TOP));
		encryptPanel.setName("panelEncrypt"); // NOI18N
		// The third column, at preferred width, holds the key cleartext box beside the key field
		// in row 2.
		encryptPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.PREFERRED } }));
		((TableLayout) encryptPanel.getLayout()).setHGap(5);
		((TableLayout) encryptPanel.getLayout()).setVGap(5);

		labelEncryption_I18N.setText("Enabled:");
		labelEncryption_I18N.setName("labelEncryption_I18N"); // NOI18N
		encryptPanel.add(labelEncryption_I18N, new TableLayoutConstraints(0, 0,
				0, 0, TableLayout.FULL, TableLayout.FULL));

		checkBoxEncryption_I18N
				.setToolTipText("Embedded database is currenty encrypted? ");
		// The box is created disabled, so its value comes from PARAM_DB_ENCRYPTION in
		// setParameters rather than from direct clicks.
		checkBoxEncryption_I18N.setEnabled(false);
		checkBoxEncryption_I18N.setName("checkBoxEncryption_I18N"); // NOI18N
		// LEFT keeps the check box at its natural width instead of stretching it across the
		// filling column.
		encryptPanel.add(checkBoxEncryption_I18N, new TableLayoutConstraints(1,
				0, 1, 0, TableLayout.LEFT, TableLayout.FULL));

		labelAlgorithm_I18N.setText("Algorithm:");
		labelAlgorithm_I18N.setName("labelAlgorithm_I18N"); // NOI18N
		encryptPanel.add(labelAlgorithm_I18N, new TableLayoutConstraints(0, 1,
				0, 1, TableLayout.FULL, TableLayout.FULL));

		textFieldAlgorithm_I18N
				.setToolTipText("The algorithm used for encryption of the embedded database");
		textFieldAlgorithm_I18N.setName("textFieldAlgorithm_I18N"); // NOI18N
		encryptPanel.add(textFieldAlgorithm_I18N, new TableLayoutConstraints(1,
				1, 1, 1, TableLayout.FULL, TableLayout.FULL));

		labelEncryptionKey_I18N.setText("Key:");
		labelEncryptionKey_I18N.setName("labelEncryptionKey_I18N"); // NOI18N
		encryptPanel.add(labelEncryptionKey_I18N, new TableLayoutConstraints(0,
				2, 0, 2, TableLayout.FULL, TableLayout.FULL));

		textFieldEncryptionKey_I18N
				.setToolTipText("The key used for database encryption");
		textFieldEncryptionKey_I18N.setName("textFieldEncryptionKey_I18N"); // NOI18N
		encryptPanel.add(textFieldEncryptionKey_I18N, new TableLayoutConstraints(
				1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));

		dataPanel.add(encryptPanel, new TableLayoutConstraints(0, 3, 0, 3,
				TableLayout.FULL, TableLayout.FULL));

		mappingPanel.setBorder(new TitledBorder(null, "Schema Mapping",
				TitledBorder.LEADING, TitledBorder.TOP));
		mappingPanel.setName("panelMapping"); // NOI18N
		// A single row fixed at 60 pixels gives the schema panel a set height inside the section.
		mappingPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.FILL }, { 60 } }));
		((TableLayout) mappingPanel.getLayout()).setHGap(5);
		((TableLayout) mappingPanel.getLayout()).setVGap(10);

		schemaPanel.setName("databaseSchemaPanel"); // NOI18N
		mappingPanel.add(schemaPanel, new TableLayoutConstraints(0, 0, 0, 0,
				TableLayout.FULL, TableLayout.FULL));

		dataPanel.add(mappingPanel, new TableLayoutConstraints(0, 4, 0, 4,
				TableLayout.FULL, TableLayout.FULL));

		// Placed in NORTH, so dataPanel keeps its preferred height and any extra vertical space
		// stays empty below it.
		add(dataPanel, BorderLayout.NORTH);

		// The cleartext boxes are created last but go into column 2 of the user, admin and
		// encryption panels, on the same row as the secret field each one controls.
		checkBoxCleartext_I18N.setText("Show cleartext password");
		checkBoxCleartext_I18N.setName("checkBoxCleartext_I18N"); // NOI18N
		userPanel.add(checkBoxCleartext_I18N, new TableLayoutConstraints(2, 1,
				2, 1, TableLayout.FULL, TableLayout.FULL));

		checkBoxAdminCleartext_I18N.setText("Show cleartext password");
		checkBoxAdminCleartext_I18N.setName("checkBoxAdminCleartext_I18N"); // NOI18N
		adminPanel.add(checkBoxAdminCleartext_I18N, new TableLayoutConstraints(
				2, 1, 2, 1, TableLayout.FULL, TableLayout.FULL));

		checkBoxKeyCleartext_I18N.setText("Show cleartext key");
		checkBoxKeyCleartext_I18N.setName("checkBoxKeyCleartext_I18N"); // NOI18N
		encryptPanel.add(checkBoxKeyCleartext_I18N, new TableLayoutConstraints(
				2, 2, 2, 2, TableLayout.FULL, TableLayout.FULL));
	}

	/**
	 * Both SELECTED and DESELECTED events pass through here. That is harmless because
	 * updateEchoChars reads the current states rather than the event type.
	 */
	@Override
	public void itemStateChanged(ItemEvent ie) {
		Object o = ie.getSource();
		// The source check ignores item events from any other component this listener might be
		// attached to.
		if (o == checkBoxCleartext_I18N || o == checkBoxAdminCleartext_I18N
				|| o == checkBoxKeyCleartext_I18N) {
			updateEchoChars();
		}
	}

	/**
	 * Every component field is assigned only in initComponents and holds null before the
	 * constructor calls it.
	 */
	private JPanel adminPanel;
	private JPanel dataPanel;
	private JPanel encryptPanel;
	private JPanel mappingPanel;
	private JPanel serverPanel;
	private JPanel userPanel;
	private JLabel labelAdminPassword_I18N;
	private JLabel labelAdminUser_I18N;
	private JLabel labelAlgorithm_I18N;
	private JLabel labelDatabase_I18N;
	private JLabel labelEncryption_I18N;
	private JLabel labelEncryptionKey_I18N;
	private JLabel labelHost_I18N;
	private JLabel labelPassword_I18N;
	private JLabel labelPort_I18N;
	private JLabel labelUser_I18N;
	private JTextField textFieldAdminUser_I18N;
	private JTextField textFieldAlgorithm_I18N;
	private JTextField textFieldDatabase_I18N;
	private JTextField textFieldHost_I18N;
	private JTextField textFieldPort_I18N;
	private JTextField textFieldUser_I18N;
	private JPanel portPanel;
	private SchemaMappingPanel schemaPanel;
	private JPasswordField textFieldAdminPassword_I18N;
	private JPasswordField textFieldEncryptionKey_I18N;
	private JPasswordField textFieldPassword_I18N;
	private JCheckBox checkBoxCleartext_I18N;
	private JCheckBox checkBoxAdminCleartext_I18N;
	private JCheckBox checkBoxKeyCleartext_I18N;
	private JCheckBox checkBoxEncryption_I18N;
}
