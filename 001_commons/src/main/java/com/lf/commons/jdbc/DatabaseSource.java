package com.lf.commons.jdbc;

import com.lf.commons.core.AppContext;
import com.lf.commons.db.DbManager;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/**
 * A database to connect to, configured by properties (PARAM_DB_NAME, PARAM_DB_USER, ...).
 * Subclasses name the driver and build the URL; this class keeps the connection and offers what
 * update, import and backup code need of a database.
 */
public abstract class DatabaseSource
{
	/** The configuration (PARAM_DB_* keys); PARAM_DB_SCHEMAS may hold a map of object names to schemas */
	protected Properties properties = null;

	/**
	 * Set by subclasses. With driverClass null, isValid gives false.
	 */
	protected String name = null;
	protected String label = null;
	protected String driverClass = null;
	protected String driverDescription = null;

	/** The connection while connected */
	protected Connection connection = null;
	/** The URL of the connection while connected */
	protected String url = null;

	private DatabaseContext context = null;
	private DbManager dbManager = null;

	/**
	 * Constructor for design tools
	 */
	protected DatabaseSource()
	{
	}

	/**
	 * Constructor
	 *
	 * @param properties the configuration
	 * @param context the context the source works in
	 */
	protected DatabaseSource(Properties properties, DatabaseContext context)
	{
		// The properties are held by reference, so later changes by the caller are seen here.
		this.properties = properties;
		this.context = context;
	}

	// ---- Connection ----

	/**
	 * Get the URL to connect to (the one in use while connected)
	 */
	public abstract String getConnectionUrl();

	/**
	 * Get a URL as it may be logged, without the password
	 */
	public String getLoggableUrl(String aUrl)
	{
		// Replaces the value from ";password=" up to the next ";" or the end.
		// "db;password=s;create=true" gives "db;password=***;create=true". The match is
		// case-sensitive.
		return aUrl.replaceAll("(;password=)[^;]*", "$1***");
	}

	public String getUser()
	{
		// A missing key gives "", not null. Properties must be set; the design-tool constructor
		// leaves them null.
		return properties.getProperty("PARAM_DB_USER", "");
	}

	public String getUserPassword()
	{
		return properties.getProperty("PARAM_DB_USER_PWD", "");
	}

	/**
	 * Check whether the configuration names a driver
	 */
	public boolean isValid()
	{
		return (properties != null) && (driverClass != null);
	}

	/**
	 * Get the driver of this source
	 *
	 * @return the driver, or null if not available
	 */
	public Driver getDriver()
	{
		return JdbcUtils.getDriver(driverClass);
	}

	/**
	 * Connect to a URL and keep the connection
	 *
	 * @return 0 on success, 2 if the login failed, 1 on any other failure
	 */
	public synchronized int connect(String aUrl)
	{
		// Returns 0 while connected even when aUrl differs from the kept URL; the kept connection
		// stays in use.
		if (isConnected()) return 0;
		try
		{
			// url is set only after the connection opened. Every exception is logged, with the
			// password masked, and gives 1.
			connection = openConnection(aUrl);
			url = aUrl;
			return 0;
		}
		catch (Exception e)
		{
			AppContext.log(Level.WARNING, "Connecting to " + getLoggableUrl(aUrl) + " failed: " + e.getMessage());
			return 1;
		}
	}

	public boolean isConnected()
	{
		try
		{
			// A failing isClosed counts as not connected.
			return (connection != null) && (!connection.isClosed());
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/**
	 * Get the kept connection
	 *
	 * @return the connection, or null while not connected
	 */
	public Connection getConnection()
	{
		return connection;
	}

	/**
	 * Open a new connection to a URL and register it in the context
	 */
	public Connection openConnection(String aUrl) throws SQLException
	{
		Driver driver = getDriver();
		if (driver == null) throw new SQLException("Driver " + driverClass + " is not available");
		// Empty properties, so user and password must be part of the URL. By JDBC rules, connect
		// gives null for a URL the driver does not accept; register ignores null, and null is
		// returned.
		Connection con = driver.connect(aUrl, new Properties());
		// Registered with the masked URL, so the password never reaches the registry.
		DatabaseContext.register(con, getLoggableUrl(aUrl), this);
		return con;
	}

	/**
	 * Get a connection to a URL: the kept one if it was opened for that URL, else a new one (to be
	 * given back with {@link #disconnect(Connection, String)})
	 */
	public Connection connectTo(String aUrl) throws SQLException
	{
		// The kept connection is reused only for the same URL while it is open. Any new one must
		// be handed back through disconnect.
		if (isConnected() && aUrl.equals(url)) return connection;
		return openConnection(aUrl);
	}

	/**
	 * Give back a connection from {@link #connectTo(String)}: it is closed unless it is the kept one
	 */
	public void disconnect(Connection con, String aUrl)
	{
		// The kept connection is never closed here.
		if ((con != null) && (con != connection)) JdbcUtils.closeConnection(con);
	}

	// ---- Context, names and SQL ----

	public DatabaseContext getContext()
	{
		return context;
	}

	/**
	 * Get the registry of embedded servers (the context)
	 */
	public DatabaseContext getServerRegistry()
	{
		// The same object as getContext.
		return context;
	}

	/**
	 * Check whether an embedded server runs for this kind of source
	 */
	public boolean isEmbedded()
	{
		// Looked up by the runtime class name, so each subclass needs its own registration.
		return (context != null) && (context.getServer(getClass().getName()) != null);
	}

	/**
	 * Synchronized so that concurrent first calls still share one manager.
	 */
	public synchronized DbManager getDbManager()
	{
		if (dbManager == null) dbManager = new DbManager();
		return dbManager;
	}

	/**
	 * Get the schema configured for an object (PARAM_DB_SCHEMAS)
	 *
	 * @param aName the name of a table or sequence
	 * @return the schema, or null
	 */
	public String getAlias(String aName)
	{
		Object schemas = (properties != null) ? properties.get("PARAM_DB_SCHEMAS") : null;
		// A value other than a Map gives null. A non-String entry in the map throws
		// ClassCastException.
		if (schemas instanceof Map) return (String) ((Map<?, ?>) schemas).get(aName);
		return null;
	}

	/**
	 * Get the text between a schema and an object name
	 */
	public String getTablePrefix()
	{
		// Default for databases using "schema.name"; subclasses may override.
		return ".";
	}

	/**
	 * Get the JDBC table type of tables
	 */
	public String getTableType()
	{
		return "TABLE";
	}

	/**
	 * Quote a name of a table or column
	 */
	public String quoteName(String aName)
	{
		// Embedded quotes are doubled: a"b becomes "a""b".
		return '"' + aName.replace("\"", "\"\"") + '"';
	}

	/**
	 * Replace %KEY% by the value of each configuration key KEY
	 */
	public String resolveVariables(String text)
	{
		// Only string-valued keys are used, so the PARAM_DB_SCHEMAS map is skipped. Keys are
		// replaced in set order, so a value that contains another %KEY% may or may not be
		// resolved.
		for (String key : properties.stringPropertyNames())
		{
			text = text.replace('%' + key + '%', properties.getProperty(key));
		}
		return text;
	}

	/**
	 * Replace %TABLE% in a query by the name of the table, prefixed with its configured schema
	 *
	 * @param sql the query
	 * @param aTable the name of the table
	 * @return the query
	 */
	public String prepareQuery(String sql, String aTable)
	{
		String schema = getAlias(aTable);
		// The placeholder is the table name itself between percent signs. With schema APP, "select
		// * from %ITEMS%" for ITEMS gives "select * from APP.ITEMS".
		return sql.replace('%' + aTable + '%', (schema != null) ? schema + getTablePrefix() + aTable : aTable);
	}

	/**
	 * Create the schemas that do not exist yet
	 *
	 * @param schemas the names of the schemas, may be null
	 * @return true if all exist afterwards
	 */
	public boolean createSchemas(String[] schemas)
	{
		// Uses the kept connection, so the source must be connected.
		if (schemas == null) return true;
		boolean ok = true;
		for (String schema : schemas)
		{
			// The schema name is used as a metadata pattern, so "_" and "%" act as wildcards.
			try (ResultSet rs = connection.getMetaData().getSchemas(null, schema))
			{
				if (rs.next()) continue;
			}
			catch (SQLException e)
			{
				// A metadata failure counts as not created; the remaining schemas are still tried.
				ok = false;
				continue;
			}
			// The name is quoted, so standard SQL keeps its exact case.
			ok &= JdbcUtils.execute(connection, "create schema " + quoteName(schema));
		}
		return ok;
	}

	/**
	 * Read the names of the tables and views into the context again
	 *
	 * @param tables the tables changed, may be null
	 */
	public void refreshTables(String[] tables)
	{
		// Does nothing without a context or an open connection.
		if ((context == null) || (!isConnected())) return;
		Vector<String> names = context.getTables();
		// Tables and views are listed as schema, prefix, name. The list is cleared only once the
		// query has succeeded; a failure while reading rows leaves it partly filled.
		try (ResultSet rs = connection.getMetaData().getTables(null, null, "%", new String[] { getTableType(), "VIEW" }))
		{
			names.clear();
			while (rs.next()) names.addElement(rs.getString("TABLE_SCHEM") + getTablePrefix() + rs.getString("TABLE_NAME"));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Tell that tables have been refreshed
	 */
	public void notifyRefreshed(String[] tables)
	{
		// Only logs; the context is not changed.
		AppContext.log(Level.CONFIG, "Tables refreshed: " + ((tables != null) ? String.join(", ", tables) : "all"));
	}

	// ---- Tables, sequences and values ----

	public String getDefaultLocation()
	{
		return null;
	}

	/**
	 * The defaults here and below stand for no sequence support; subclasses override them.
	 */
	public boolean sequenceExists(String aSchema, String aSequence)
	{
		return false;
	}

	public boolean createSequence(String aSchema, String aSequence, int aCurrVal)
	{
		return false;
	}

	public int getCurrentSequenceValue(String aSchema, String aSequence)
	{
		// -1 means no value.
		return -1;
	}

	public int nextSequenceValue(String aSchema, String aSequence)
	{
		return -1;
	}

	public boolean recreateSequence(String aSchema, String aSequence, int aCurrVal)
	{
		return false;
	}

	public boolean dropSequence(String aSchema, String aSequence)
	{
		return false;
	}

	/**
	 * Get the next value for a generated key column of a table (from the sequence of the table's
	 * name)
	 */
	public int nextGeneratedKey(String aSchema, String aTable)
	{
		// Uses the sequence named after the table.
		return nextSequenceValue(aSchema, aTable);
	}

	public boolean supportsSchemaQuery(String aQuerykey, String aSchema)
	{
		return false;
	}

	public boolean isNullableColumnSupported(String aTable, String aColumn)
	{
		// The defaults below allow every column feature; subclasses restrict them.
		return true;
	}

	public boolean isTableCreationSkipped(String aSchema, String aTable)
	{
		return false;
	}

	public boolean isColumnTypeSupported(String aTable, String aColumn, int aType)
	{
		return true;
	}

	public int getMaxColumnLength(String aTable, String aColumn)
	{
		// -1 means no known limit.
		return -1;
	}

	public boolean isAutoIncrementSupported(String aTable, String aColumn, int aType)
	{
		return true;
	}

	public boolean isUniqueIndexSupported(String aTable, String aColumn)
	{
		return true;
	}

	/**
	 * Set a column of the current row of an updatable result set from text (null for SQL NULL)
	 */
	public void setValue(ResultSet rs, String aColumn, String aValue) throws SQLException
	{
		// A null value is stored as SQL NULL rather than as text.
		if (aValue == null) rs.updateNull(aColumn);
		else rs.updateString(aColumn, aValue);
	}

	/**
	 * Insert the insert row of an updatable result set
	 */
	public void insertRow(ResultSet rs) throws SQLException
	{
		rs.insertRow();
	}

	public void setBytesByName(ResultSet rs, String columnName, byte[] x)
	{
		// Errors here and in the setters below are printed, not thrown, so callers cannot detect
		// failure.
		try
		{
			rs.updateBytes(columnName, x);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void setBytesByIndex(ResultSet rs, int columnIndex, byte[] x)
	{
		try
		{
			rs.updateBytes(columnIndex, x);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void setStreamByName(ResultSet rs, String columnName, InputStream x)
	{
		try
		{
			rs.updateBinaryStream(columnName, x);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void setStreamByIndex(ResultSet rs, int columnIndex, InputStream x)
	{
		try
		{
			rs.updateBinaryStream(columnIndex, x);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Get the icon of this kind of database
	 */
	public ImageIcon getIcon()
	{
		// No icon by default.
		return null;
	}
}
