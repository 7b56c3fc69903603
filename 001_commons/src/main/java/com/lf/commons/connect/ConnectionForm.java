package com.lf.commons.connect;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.PanelContext;
import com.lf.vfslib.net.VFSConnection;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * The form that edits a network connection: its name, host, port, path, user and password. Each
 * edit is written into the connection at once.
 */
@SuppressWarnings("serial")
@Titles(value = { @Title(key = "VAR_CONNECTION_NAME", text = "Name:"), @Title(key = "PARAM_HOST", text = "Host:"),
		@Title(key = "PARAM_PORT", text = "Port:"), @Title(key = "PARAM_PATH", text = "Path:"),
		@Title(key = "PARAM_USER", text = "User:"), @Title(key = "PARAM_USER_PWD", text = "Password:") })
public class ConnectionForm extends JPanel implements ConnectionHost {

	/** The settings of the connection the fields edit, in the order of the fields. */
	private static final String[] KEYS = { "VAR_CONNECTION_NAME", "PARAM_HOST", "PARAM_PORT", "PARAM_PATH",
			"PARAM_USER", "PARAM_USER_PWD" };

	/** While true, edits of the fields are written into the connection. */
	boolean documentListening = false;

	private final JPasswordField passwordField = new JPasswordField();
	// These fields must stay in the order of KEYS, because index i pairs each field with its
	// setting. The password field comes last.
	private final JTextField[] fields = { new JTextField(), new JTextField(), new JTextField(), new JTextField(),
			new JTextField(), passwordField };
	private final PanelContext context;
	private VFSConnection connection = null;

	/**
	 * Creates an empty form.
	 */
	public ConnectionForm() {
		double p = TableLayout.PREFERRED;
		// One row per field with a 5-pixel gap row between fields, so 6 keys give 11 rows and
		// field i sits in row 2 * i (0, 2, ..., 10).
		double[] rows = new double[2 * KEYS.length - 1];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (i % 2 == 0) ? p : 5;
		setLayout(new TableLayout(new double[][] { { p, 5, TableLayout.FILL }, rows }));
		DocumentUpdateListener listener = new DocumentUpdateListener(this);
		for (int i = 0; i < KEYS.length; i++) {
			add(new JLabel(AppContext.getString(ConnectionForm.class, KEYS[i])), "0, " + (2 * i));
			add(fields[i], "2, " + (2 * i));
			fields[i].getDocument().addDocumentListener(listener);
		}
		context = new PanelContext(passwordField);
	}

	@Override
	public Component getPanel() {
		return this;
	}

	/**
	 * Shows a connection in the form; its protocol and port are taken from the settings where it
	 * has none.
	 */
	@Override
	public void configure(VFSConnection conn, ConnectionSettings cs) {
		// The flag is cleared so that the setText calls below are not written back into the
		// connection while it is only half filled in.
		documentListening = false;
		connection = conn;
		Properties properties = conn.getSettings();
		// Defaults only fill settings that are empty. A port from the settings is used only when
		// it is above 0.
		if (cs != null && properties.getProperty("VAR_PROTOCOL", "").isEmpty())
			properties.setProperty("VAR_PROTOCOL", cs.getProtocol());
		if (cs != null && cs.getDefaultPort() > 0 && properties.getProperty("PARAM_PORT", "").isEmpty())
			properties.setProperty("PARAM_PORT", String.valueOf(cs.getDefaultPort()));
		for (int i = 0; i < KEYS.length; i++)
			fields[i].setText(properties.getProperty(KEYS[i], ""));
		// Listening resumes only after every field holds the connection's values.
		documentListening = true;
	}

	/**
	 * Writes the fields into the connection, with the options of its protocol.
	 */
	void updateConnection() {
		// Before configure has run there is no connection to write into.
		if (connection == null)
			return;
		Properties properties = connection.getSettings();
		for (int i = 0; i < KEYS.length; i++)
			properties.setProperty(KEYS[i], fields[i] == passwordField ? new String(passwordField.getPassword())
					: fields[i].getText());
		connection.setFileSystemOptions(getFileSystemOptions(properties.getProperty("VAR_PROTOCOL", "")));
	}

	@Override
	public VFSConnection getConnection() {
		return connection;
	}

	@Override
	public Properties getProperties() {
		// Without a connection, a new empty Properties is returned, so changes made to it are not
		// kept.
		return connection != null ? connection.getSettings() : new Properties();
	}

	@Override
	public FileSystemOptions getFileSystemOptions(String scheme) {
		return VFSConnection.getDefaultFileSystemOptions(scheme, null);
	}

	@Override
	public void setConnectionEnabled(boolean isEnabled) {
		for (JTextField field : fields)
			field.setEnabled(isEnabled);
	}

	@Override
	public PanelContext getContext() {
		return context;
	}
}
