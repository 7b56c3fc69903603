package com.lf.commons.dialog.pages;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.jdbc.DatabaseSource;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The wizard page that shows the databases a backup is made of or restored into, and the tables
 * of their default schemas, all chosen at first; while editable the tables can be chosen. The
 * chosen table names are given as {@value #TABLES}.
 */
@SuppressWarnings("serial")
public class SourceSelectionPage extends AbstractPage {

	public static final String TABLES = "TABLES";

	private final JLabel databaseLabel = new JLabel();
	private final DefaultListModel<String> tables = new DefaultListModel<String>();
	private final JList<String> tableList = new JList<String>(tables);
	private DatabaseSource[] sources = new DatabaseSource[0];
	private ConnectionManager connectionManager = null;

	@I18nBorders(value = { @I18nString(key = "TITLE", text = "Please check the database and its tables"),
			@I18nString(key = "OVERVIEW_TEXT", text = "Database"), @I18nString(key = "NOT_CONNECTED", text = "(not connected)") })
	public SourceSelectionPage() {
		super.setLayout(new BorderLayout(0, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
		setPageTitle(AppContext.getText(SourceSelectionPage.class, "TITLE"));
		setOverview(AppContext.getText(SourceSelectionPage.class, "OVERVIEW_TEXT"));
		tableList.addListSelectionListener(e -> fireChanged());
		add(databaseLabel, BorderLayout.NORTH);
		add(new JScrollPane(tableList), BorderLayout.CENTER);
	}

	/**
	 * Sets whether the tables can be chosen.
	 */
	public void setEditable(boolean editable) {
		tableList.setEnabled(editable);
	}

	/**
	 * Sets the manager of the connections the databases belong to.
	 */
	public void setConnectionManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/**
	 * Sets the databases (connected) and shows their tables, all chosen.
	 */
	public void setTables(DatabaseSource[] sources) {
		// A null array becomes an empty one, so the loop and getDatabaseSources never see null and
		// isComplete stays false.
		this.sources = (sources != null) ? sources : new DatabaseSource[0];
		tables.clear();
		StringBuilder names = new StringBuilder();
		for (DatabaseSource source : this.sources) {
			// The separator goes before every entry but the first, including a "not connected"
			// marker.
			if (names.length() > 0)
				names.append(", ");
			// An unconnected source adds only the marker; none of its tables are listed.
			if (!source.isConnected()) {
				names.append(AppContext.getText(SourceSelectionPage.class, "NOT_CONNECTED"));
				continue;
			}
			Connection con = source.getConnection();
			// Lists every table name ("%") of the connection's current schema, of the source's
			// table type only; the result set is closed when the block ends.
			try (ResultSet rs = con.getMetaData().getTables(null, con.getSchema(), "%", new String[] { source.getTableType() })) {
				names.append(con.getMetaData().getDatabaseProductName()).append(" (").append(source.getLoggableUrl(source.getConnectionUrl())).append(')');
				while (rs.next())
					tables.addElement(rs.getString("TABLE_NAME"));
			} catch (Exception e) {
				// A failing source is logged and skipped. Tables read before the failure stay
				// listed, and the next source is still read.
				AppContext.log(Level.WARNING, "Cannot read the tables: " + e);
			}
		}
		databaseLabel.setText(names.toString());
		// Chooses every listed table, as the page starts with all of them chosen.
		tableList.setSelectionInterval(0, tables.size() - 1);
	}

	public DatabaseSource[] getDatabaseSources() {
		return sources;
	}

	@Override
	protected boolean isComplete() {
		// Complete once any source is set, even if none is connected or no table is chosen.
		return sources.length > 0;
	}

	@Override
	public Settings getConfig() {
		Settings config = new Settings();
		// Only the chosen names are given; the array is empty when none are chosen.
		config.setValues(TABLES, tableList.getSelectedValuesList().toArray(new String[0]));
		return config;
	}
}
