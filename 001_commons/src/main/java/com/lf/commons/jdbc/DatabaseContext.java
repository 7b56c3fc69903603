package com.lf.commons.jdbc;

import java.sql.Connection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The context database sources work in: the tables known to them, the embedded servers running
 * for them and (for all sources) the connections they have open.
 */
public class DatabaseContext
{
	/** Open connections and the URL (without password) each was opened with */
	private static final Map<Connection, String> openConnections = Collections.synchronizedMap(new IdentityHashMap<Connection, String>());

	/**
	 * getTables returns this live list. refreshTables clears and refills it in place, so holders
	 * of the list see the change.
	 */
	private final Vector<String> tables = new Vector<String>(0);
	/**
	 * Null means all columns.
	 */
	private String[] columnList = null;
	/**
	 * Keyed by source class name, so a second server for the same class replaces the first.
	 * ConcurrentHashMap rejects a null key.
	 */
	private final Map<String, EmbeddedServer> servers = new ConcurrentHashMap<String, EmbeddedServer>();

	/**
	 * Get the names of the known tables and views (as last refreshed by a source)
	 */
	public Vector<String> getTables()
	{
		return tables;
	}

	/**
	 * Get the columns to work on, null for all
	 */
	public String[] getColumnList()
	{
		return columnList;
	}

	/**
	 * Register a running embedded server for the source class it serves
	 */
	public void registerServer(EmbeddedServer server)
	{
		servers.put(server.getDatabaseClassName(), server);
	}

	/**
	 * Get the registered embedded server for a source class
	 *
	 * @param databaseClassName the name of the source class
	 * @return the server, or null
	 */
	public EmbeddedServer getServer(String databaseClassName)
	{
		return servers.get(databaseClassName);
	}

	/**
	 * Register an open connection
	 *
	 * @param connection the connection
	 * @param logUrl its URL without password
	 * @param source the source it belongs to, may be null
	 */
	public static void register(Connection connection, String logUrl, DatabaseSource source)
	{
		// Keys are compared by identity, so each connection object is tracked on its own. Null
		// connections are ignored, and the source is not kept.
		if (connection != null) openConnections.put(connection, logUrl);
	}

	/**
	 * Remove a closed connection
	 */
	public static void unregister(Connection connection)
	{
		// Removing a connection that was never registered has no effect.
		if (connection != null) openConnections.remove(connection);
	}

}
