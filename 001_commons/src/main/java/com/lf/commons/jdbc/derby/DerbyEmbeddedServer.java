/*
 * Controls an embedded Derby database through short connections on the admin URL. start boots the
 * database, optionally creating or encrypting it, by opening and closing one connection, and stop
 * shuts it down with the shutdown attribute. The maintenance methods each open a connection, run
 * one system procedure or property update, then close it. start and the maintenance methods
 * unregister their closed connections from ConnectionTracker, and connectionSource is passed to
 * every JdbcUtils.openConnection call. The started flag holds the outcome of the last start or
 * stop.
 */
package com.lf.commons.jdbc.derby;

import com.lf.commons.core.AppContext;
import com.lf.commons.jdbc.ConnectionTracker;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.EmbeddedServer;
import com.lf.commons.jdbc.JdbcUtils;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

public class DerbyEmbeddedServer implements EmbeddedServer
{
	protected Properties properties = null;

	/**
	 * Set only when start succeeds and cleared when stop gets past the shutdown attempt.
	 */
	protected boolean started = false;

	protected DatabaseSource connectionSource = null;

	public DerbyEmbeddedServer() throws InstantiationException
	{
		if (!Beans.isDesignTime())
		{
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * The same five keys are required as for DerbyDatabase. The Properties object is kept by
	 * reference, so changePassword's updates are visible to anyone else holding it.
	 */
	public DerbyEmbeddedServer(Properties params)
	{
		if (params.containsKey("PARAM_DB_NAME") && params.containsKey("PARAM_DB_ADMIN") && params.containsKey("PARAM_DB_ADMIN_PWD") && params.containsKey("PARAM_DB_USER") && params.containsKey("PARAM_DB_USER_PWD"))
		{
			this.properties = params;
		}
		else
		{
			throw new IllegalArgumentException("Database name, admin user, and default user must be specified!");
		}
	}

	/**
	 * Whatever is set here, null by default, is handed to each JdbcUtils.openConnection call.
	 */
	public void setConnectionSource(DatabaseSource src)
	{
		this.connectionSource = src;
	}

	@Override
	public String getDatabaseClassName()
	{
		return DerbyDatabase.class.getName();
	}

	@Override
	public boolean isStarted()
	{
		return this.started;
	}

	@Override
	public boolean start()
	{
		Connection con = null;
		try
		{
			StringBuilder buf = new StringBuilder(0);
			buf.append(this.getAdminUrl());
			// With PARAM_DB_CREATE=true and encryption on, the admin URL gains
			// ;create=true;dataEncryption=true plus the algorithm and key attributes if present.
			if (this.properties.containsKey("PARAM_DB_CREATE"))
			{
				buf.append(";create=").append(this.properties.getProperty("PARAM_DB_CREATE"));
			}
			if (this.properties.containsKey("PARAM_DB_ENCRYPTION"))
			{
				buf.append(";dataEncryption=").append(this.properties.getProperty("PARAM_DB_ENCRYPTION"));
				if (this.properties.containsKey("PARAM_DB_ENCRYPTION_ALGO"))
				{
					buf.append(";encryptionAlgorithm=").append(this.properties.getProperty("PARAM_DB_ENCRYPTION_ALGO"));
				}
				if (this.properties.containsKey("PARAM_DB_ENCRYPTION_KEY"))
				{
					buf.append(";encryptionKey=").append(this.properties.getProperty("PARAM_DB_ENCRYPTION_KEY"));
				}
			}
			// In embedded Derby, the first connection boots the database, so the connection is
			// closed at once and unregistered.
			con = JdbcUtils.openConnection(buf.toString(), "org.apache.derby.jdbc.EmbeddedDriver", null, connectionSource);
			con.close();
			ConnectionTracker.unregister(con);
			this.started = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String msg = "Starting embedded Apache Derby... " + (this.started ? "successful" : "failed");
		AppContext.log(Level.CONFIG, msg);
		return this.started;
	}

	@Override
	public boolean stop()
	{
		try
		{
			// connecting with ";shutdown=true" shuts the database down
			Connection con = null;
			StringBuilder buf = new StringBuilder(0);
			buf.append(this.getAdminUrl());
			buf.append(";shutdown=true");
			try
			{
				// Derby reports a successful shutdown by throwing SQLState 08006, which is treated
				// as success. Any other SQL error is rethrown to the outer catch, leaving started
				// true, so stop returns false.
				con = JdbcUtils.openConnection(buf.toString(), "org.apache.derby.jdbc.EmbeddedDriver", null, connectionSource);
			}
			catch (SQLException e)
			{
				// no connection expected here, must catch connection error when shutting down
				if (!e.getSQLState().equals("08006"))
				{
					// unexpected exception
					throw e;
				}
			}
			this.started = false;
			JdbcUtils.closeConnection(con);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String msg = "Shutting down embedded Apache Derby... " + (!this.started ? "successful" : "failed");
		AppContext.log(Level.CONFIG, msg);
		return !this.started;
	}

	/**
	 * Takes a checkpoint of the database via SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE().
	 */
	@Override
	public boolean checkpoint()
	{
		try
		{
			Connection con = JdbcUtils.openConnection(this.getAdminUrl(), "org.apache.derby.jdbc.EmbeddedDriver", null, connectionSource);
			JdbcUtils.executeCall(con, "call SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()");
			con.close();
			ConnectionTracker.unregister(con);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Freezes the database via SYSCS_UTIL.SYSCS_FREEZE_DATABASE().
	 */
	@Override
	public boolean freeze()
	{
		try
		{
			Connection con = JdbcUtils.openConnection(this.getAdminUrl(), "org.apache.derby.jdbc.EmbeddedDriver", null, connectionSource);
			// Derby holds writes while the database is frozen, so each successful freeze needs a
			// matching unfreeze.
			JdbcUtils.executeCall(con, "call SYSCS_UTIL.SYSCS_FREEZE_DATABASE()");
			con.close();
			ConnectionTracker.unregister(con);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unfreezes a database that has been frozen with SYSCS_UTIL.SYSCS_FREEZE_DATABASE().
	 */
	@Override
	public boolean unfreeze()
	{
		try
		{
			Connection con = JdbcUtils.openConnection(this.getAdminUrl(), "org.apache.derby.jdbc.EmbeddedDriver", null, connectionSource);
			JdbcUtils.executeCall(con, "call SYSCS_UTIL.SYSCS_UNFREEZE_DATABASE()");
			con.close();
			ConnectionTracker.unregister(con);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Changes the password of the specified user to aPassword.
	 * @param aUser name of user
	 * @param aPassword new password for user
	 */
	@Override
	public boolean changePassword(String aUser, String aPassword)
	{
		try
		{
			Connection con = JdbcUtils.openConnection(this.getAdminUrl(), "org.apache.derby.jdbc.EmbeddedDriver", null, connectionSource);
			// derby.user.<name> is Derby's built-in user property, so this sets the stored
			// password for that user.
			JdbcUtils.setDatabaseProperty(con, "derby.user." + aUser, aPassword);
			con.close();
			ConnectionTracker.unregister(con);
			String user = this.properties.getProperty("PARAM_DB_USER");
			// Updates the cached password so later URLs use the new one. If aUser is both the
			// default user and the admin, both passwords are updated.
			if (user != null && user.equals(aUser))
			{
				// also update properties with specified password if user as specified
				// as default matches name
				this.properties.setProperty("PARAM_DB_USER_PWD", aPassword);
			}
			String admin = this.properties.getProperty("PARAM_DB_ADMIN");
			if (admin != null && admin.equals(aUser))
			{
				// also update pre-defined password if matches specified user.
				this.properties.setProperty("PARAM_DB_ADMIN_PWD", aPassword);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Used by start, stop and the maintenance methods, and by DerbyDatabase for sequence DDL
	 * through the server registry. The result carries the admin password in clear text.
	 */
	public String getAdminUrl()
	{
		StringBuilder buf = new StringBuilder(0);
		buf.append("jdbc:derby:").append(properties.getProperty("PARAM_DB_NAME"));
		buf.append(";user=").append(properties.getProperty("PARAM_DB_ADMIN"));
		if (properties.containsKey("PARAM_DB_ADMIN_PWD"))
		{
			buf.append(";password=").append(properties.getProperty("PARAM_DB_ADMIN_PWD"));
		}
		return buf.toString();
	}
}
