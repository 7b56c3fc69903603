package com.lf.commons.database;

import com.lf.commons.db.Connection;
import com.lf.commons.db.embedded.EmbeddedDriver;
import com.lf.commons.jdbc.ConnectionTracker;
import com.lf.commons.jdbc.DatabaseContext;
import com.lf.commons.jdbc.EmbeddedServer;
import com.lf.commons.jdbc.derby.DerbyEmbeddedServer;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Manages the connection definitions of the application and the embedded database engine: the
 * engine (embedded Apache Derby) is started with the parameters given to the manager
 * (PARAM_DB_NAME, PARAM_DB_ADMIN, PARAM_DB_ADMIN_PWD, PARAM_DB_USER, PARAM_DB_USER_PWD, optional
 * PARAM_DB_CREATE) and registered in the manager's context.
 */
public class ConnectionManager
{
	private final Properties embeddedParams;
	private final DatabaseContext context = new ConnectionTracker();
	private final Vector<Connection> connections = new Vector<Connection>();
	/**
	 * running and sessions are only touched in synchronized methods.
	 */
	private final Set<String> running = new HashSet<String>();
	private int sessions = 0;

	/**
	 * Constructor
	 *
	 * @param embeddedParams the parameters of the embedded database, null if there is none
	 */
	public ConnectionManager(Properties embeddedParams)
	{
		this.embeddedParams = embeddedParams;
	}

	/**
	 * Get a new session name ("Session 1", "Session 2", ...)
	 */
	public synchronized String generateName()
	{
		// Pre-increment, so the first name is "Session 1" and names are not repeated within one
		// manager.
		return ("Session " + (++sessions));
	}

	public Connection[] getConnections()
	{
		// A copy, so callers cannot change the list.
		return (connections.toArray(new Connection[0]));
	}

	/**
	 * Get the context the sources of the manager's databases work in (with the embedded server
	 * once started)
	 */
	public DatabaseContext getContext()
	{
		return (context);
	}

	/**
	 * Check whether the engine of a driver has been registered as running
	 */
	public synchronized boolean isRunning(String driver)
	{
		return (running.contains(driver));
	}

	/**
	 * Start the embedded engine
	 *
	 * @param driver the name of the driver ({@link EmbeddedDriver})
	 * @return true if the engine runs
	 */
	public boolean startEmbedded(String driver)
	{
		// Only the EmbeddedDriver class name with parameters set starts anything; all else returns
		// false without starting.
		if ((embeddedParams == null) || (!EmbeddedDriver.class.getName().equals(driver))) return (false);
		EmbeddedServer server = new DerbyEmbeddedServer(embeddedParams);
		// A server that fails to start is not registered in the context.
		if (!server.start()) return (false);
		// Starting does not mark the driver as running; registerRunning does that separately.
		context.registerServer(server);
		return (true);
	}

	/**
	 * Register the engine of a driver as running
	 */
	public synchronized void registerRunning(String driver)
	{
		running.add(driver);
	}
}
