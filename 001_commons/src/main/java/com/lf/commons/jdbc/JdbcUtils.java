package com.lf.commons.jdbc;

import com.lf.commons.core.AppContext;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Small JDBC helpers: drivers, connections, statements.
 */
public final class JdbcUtils
{
	/**
	 * Holds static helpers only, so there are no instances.
	 */
	private JdbcUtils()
	{
	}

	/**
	 * Get the attributes of a JDBC URL, e.g. "jdbc:derby:app;user=bob;password=x" gives user=bob
	 * and password=x
	 */
	public static Properties parseUrlProperties(String url)
	{
		// A null url throws a NullPointerException here.
		Properties props = new Properties();
		String[] parts = url.split(";");
		// Starts at 1 because the first part is the URL before any attribute, e.g.
		// "jdbc:derby:app".
		for (int i = 1; i < parts.length; i++)
		{
			int eq = parts[i].indexOf('=');
			// Parts without '=' or with an empty key are skipped. The key is trimmed and the value
			// is kept as it is. A later duplicate key replaces an earlier one.
			if (eq > 0) props.setProperty(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1));
		}
		return props;
	}

	/**
	 * Get the driver of a class (the registered one if there is one)
	 *
	 * @param driverClass the name of the driver class
	 * @return the driver, or null if it is not available
	 */
	public static Driver getDriver(String driverClass)
	{
		try
		{
			Class<?> type = Class.forName(driverClass);
			// A driver already registered with DriverManager is preferred, and only an exact class
			// match counts, so subclasses are not picked.
			for (Enumeration<Driver> e = DriverManager.getDrivers(); e.hasMoreElements();)
			{
				Driver driver = e.nextElement();
				if (driver.getClass() == type) return driver;
			}
			// Needs a public no-argument constructor. Any failure, including an unknown class,
			// gives null.
			return (Driver) type.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			// not available
			return null;
		}
	}

	/**
	 * Open a connection with a driver and register it in the {@link DatabaseContext}
	 *
	 * @param url the JDBC URL
	 * @param driverClass the name of the driver class
	 * @param info connection properties, null for none
	 * @param source the source the connection belongs to, may be null
	 * @return the connection
	 * @throws SQLException if it cannot be opened or the driver is not available
	 */
	public static Connection openConnection(String url, String driverClass, Properties info, DatabaseSource source) throws SQLException
	{
		Driver driver = getDriver(driverClass);
		if (driver == null) throw new SQLException("Driver " + driverClass + " is not available");
		Connection con = driver.connect(url, (info != null) ? info : new Properties());
		// The registered URL never shows the password: ";password=x" becomes ";password=***". A
		// source may supply its own loggable form instead.
		DatabaseContext.register(con, (source != null) ? source.getLoggableUrl(url) : url.replaceAll("(;password=)[^;]*", "$1***"), source);
		return con;
	}

	/**
	 * Execute a statement
	 *
	 * @return true if it was executed, false if it failed (the error is logged)
	 */
	public static boolean execute(Connection con, String sql)
	{
		try (Statement stmt = con.createStatement())
		{
			stmt.execute(sql);
			return true;
		}
		catch (SQLException e)
		{
			AppContext.log(Level.WARNING, "SQL failed: " + sql + " (" + e.getMessage() + ')');
			return false;
		}
	}

	/**
	 * Execute a query
	 */
	public static ResultSet executeQuery(Connection con, String sql) throws SQLException
	{
		// The statement stays open; closeResultSet closes it together with the result set.
		return con.createStatement().executeQuery(sql);
	}

	/**
	 * Execute a query with a result set of the given concurrency (e.g. ResultSet.CONCUR_UPDATABLE)
	 */
	public static ResultSet query(Connection con, String sql, int concurrency) throws SQLException
	{
		return con.createStatement(ResultSet.TYPE_FORWARD_ONLY, concurrency).executeQuery(sql);
	}

	/**
	 * Execute a statement and return it, e.g. to read its generated keys
	 *
	 * @param returnKeys true to have the generated keys returned
	 */
	public static Statement executeStatement(Connection con, String sql, boolean returnKeys) throws SQLException
	{
		// The caller owns the returned statement and must close it.
		Statement stmt = con.createStatement();
		stmt.execute(sql, returnKeys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
		return stmt;
	}

	/**
	 * Execute a procedure call such as "call SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()"
	 */
	public static void executeCall(Connection con, String sql) throws SQLException
	{
		try (CallableStatement stmt = con.prepareCall(sql))
		{
			stmt.execute();
		}
	}

	/**
	 * Set a Derby database property (SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY)
	 */
	public static void setDatabaseProperty(Connection con, String key, String value) throws SQLException
	{
		try (PreparedStatement stmt = con.prepareStatement("call SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)"))
		{
			stmt.setString(1, key);
			stmt.setString(2, value);
			stmt.execute();
		}
	}

	/**
	 * Close a result set and its statement, ignoring errors; null is allowed
	 */
	public static void closeResultSet(ResultSet rs)
	{
		if (rs == null) return;
		try
		{
			// The statement is taken before closing, because getStatement fails on a closed result
			// set.
			Statement stmt = rs.getStatement();
			rs.close();
			if (stmt != null) stmt.close();
		}
		catch (SQLException e)
		{
			// already closed
		}
	}

	/**
	 * Close a connection and remove it from the {@link DatabaseContext}, ignoring errors; null is
	 * allowed
	 */
	public static void closeConnection(Connection con)
	{
		if (con == null) return;
		// Unregistered first, so the context drops the connection even when close fails.
		DatabaseContext.unregister(con);
		try
		{
			con.close();
		}
		catch (SQLException e)
		{
			// already closed
		}
	}
}
