/*
 * Adapts the common database source to an embedded Apache Derby database. It builds Derby JDBC
 * URLs from the PARAM_DB_* properties, connects through the Derby driver and reports a rejected
 * login with its own return code. Sequences are emulated by a table SEQ_<name> with an identity
 * column: inserting a dummy row yields the next value, and max(ID) gives the current one. Creating
 * and granting prefer an admin connection from the registered DerbyEmbeddedServer and otherwise
 * use the user connection. SQL texts come from the class annotation through AppContext.getSql and
 * are filled by regex replacement.
 */
package com.lf.commons.jdbc.derby;

import com.lf.commons.core.AppContext;
import com.lf.commons.jdbc.ConnectionTracker;
import com.lf.commons.jdbc.DatabaseInfo;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.JdbcUtils;
import com.lf.commons.jdbc.DatabaseQueries;
import com.lf.commons.jdbc.DatabaseQuery;
import com.lf.commons.statusreport.StringUtil;
import com.lf.commons.system.SystemPaths;
import com.lf.commons.ui.IconLoader;

import java.beans.Beans;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/**
 * The sequence methods replace %sequence% with the table name, %start% with the identity's first
 * value and %user% with PARAM_DB_USER; SEQUENCE_CURRVAL reads 0 from an empty table because of
 * coalesce.
 */
@DatabaseQueries(queries = { @DatabaseQuery(name = "SEQUENCE_NEXTVAL", sql = "insert into %sequence% (DUMMY) values ('')"), @DatabaseQuery(name = "SEQUENCE_DROP", sql = "drop table %sequence%"), @DatabaseQuery(name = "SEQUENCE_CURRVAL", sql = "select coalesce(max(ID),0) from %sequence%"), @DatabaseQuery(name = "SEQUENCE_CREATE", sql = "create table %sequence% (ID int not null generated always as identity (start with %start%, increment by 1), DUMMY char(1) not null)"), @DatabaseQuery(name = "SEQUENCE_GRANT", sql = "grant select, insert, update, delete on table %sequence% to %user%") })
public class DerbyDatabase extends DatabaseSource
{
	public static final String NAME = "Apache Derby Embedded";
	public static final String LABEL = "Apache Derby Embedded";
	public static final String DRIVER_CLASS = "org.apache.derby.jdbc.EmbeddedDriver";
	public static final String DRIVER_DESCRIPTION = "Apache Derby Embedded Driver";
	protected boolean initialized = false;
	
	// Registers the embedded driver with DriverManager when the class loads; a failure is only
	// printed, so loading this class never fails because of the driver.
	static
	{
		try
		{
			DriverManager.registerDriver((Driver) Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Throws unless a bean builder runs at design time, so working instances come from the
	// Properties constructor.
	public DerbyDatabase() throws InstantiationException
	{
		if (!Beans.isDesignTime())
		{
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	public DerbyDatabase(Properties params, ConnectionTracker tracker)
	{
		super(params, tracker);
		// Only the presence of the five keys is checked, so their values may be empty strings;
		// buildProperties supplies a matching set.
		if (params.containsKey("PARAM_DB_NAME") && params.containsKey("PARAM_DB_ADMIN") && params.containsKey("PARAM_DB_ADMIN_PWD") && params.containsKey("PARAM_DB_USER")
				&& params.containsKey("PARAM_DB_USER_PWD"))
		{
			this.name = NAME;
			this.label = LABEL;
			this.driverClass = DRIVER_CLASS;
			this.driverDescription = DRIVER_DESCRIPTION;
		}
		else
		{
			throw new IllegalArgumentException("Database name, admin user, and default user must be specified!");
		}
	}
	
	// Masks the password with one asterisk per character, so ";password=abc" is logged as
	// ";password=***". Only text preceded by ";password=" is replaced, and a URL with no non-empty
	// password is returned unchanged.
	@Override
	public String getLoggableUrl(String s)
	{
		Properties props = JdbcUtils.parseUrlProperties(s);
		StringBuffer buf = new StringBuffer(0);
		buf.append(s);
		String strPwd = props.getProperty("password");
		if ((strPwd != null) && (!strPwd.isEmpty()))
		{
			StringBuilder buf2 = new StringBuilder();
			for (int i = 0; i < strPwd.length(); i++)
			{
				buf2.append("*");
			}
			StringUtil.replace(buf, ";password=" + strPwd, ";password=" + buf2);
		}
		return buf.toString();
	}
	
	// Builds the user-level URL: name mydb, user app and password pw give
	// jdbc:derby:mydb;user=app;password=pw. The admin URL comes from
	// DerbyEmbeddedServer.getAdminUrl.
	public String buildUrl()
	{
		StringBuilder buf = new StringBuilder(0);
		buf.append("jdbc:derby:" + properties.getProperty("PARAM_DB_NAME"));
		buf.append(";user=" + properties.getProperty("PARAM_DB_USER"));
		if (properties.containsKey("PARAM_DB_USER_PWD"))
		{
			buf.append(";password=" + properties.getProperty("PARAM_DB_USER_PWD"));
		}
		return buf.toString();
	}
	
	@Override
	public String getUser()
	{
		return properties.getProperty("PARAM_DB_USER", "");
	}
	
	@Override
	public String getUserPassword()
	{
		return properties.getProperty("PARAM_DB_USER_PWD", "");
	}
	
	/**
	 * Connects to the given URL.
	 * @return 0 on success, 2 if authentication failed, 1 on any other failure
	 */
	@Override
	public synchronized int connect(String aUrl)
	{
		// An existing connection makes this return 0 at once; synchronized makes concurrent
		// callers on one object run this check and the connect one at a time.
		if (super.isConnected())
		{
			return 0;
		}
		else
		{
			try
			{
				AppContext.log(Level.CONFIG, "Connecting to " + this.getLoggableUrl(aUrl));
				// The empty Properties means credentials travel only as user and password
				// attributes in the URL.
				this.connection = getDriver().connect(aUrl, new Properties());
				// The tracker records the masked URL, not the one containing the password.
				ConnectionTracker.register(this.connection, this.getLoggableUrl(aUrl), this);
				this.url = aUrl;
				return 0;
			}
			catch (SQLException e)
			{
				String msg = e.getMessage();
				// SQLState 08004 whose message contains "Reason: Invalid authentication." counts
				// as a rejected login; removing that text shortens the message only when it is
				// present.
				if ((e.getSQLState() != null) && (e.getSQLState().equals("08004")) && (msg.replaceAll("(Reason: Invalid authentication[\\.])", "").length() < msg.length()))
				{
					return 2;
				}
				// Any other SQL error also returns 2 when no password is configured; with a
				// password it is printed and the method returns 1.
				if ((getUserPassword() != null) && (!getUserPassword().trim().isEmpty()))
				{
					e.printStackTrace();
				}
				else
				{
					return 2;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return 1;
		}
	}
	
	@Override
	public String getConnectionUrl()
	{
		// While connected this is the URL that connect stored; otherwise it is rebuilt from the
		// properties.
		if (super.isConnected())
		{
			return this.url;
		}
		return buildUrl();
	}
	
	@Override
	public String getDefaultLocation()
	{
		return SystemPaths.getDefaultDirectory();
	}
	
	@Override
	public boolean sequenceExists(String aSchema, String aSequence)
	{
		boolean created = false;
		Connection con = null;
		ResultSet rs = null;
		// Unlike the other sequence methods, the lookup uses the bare SEQ_<name> as the table
		// pattern and the schema, or the alias, as the schema pattern. Any failure yields false.
		String sequenceName = "SEQ_" + aSequence;
		if (super.getAlias(aSequence) != null)
		{
			aSchema = super.getAlias(aSequence);
		}
		try
		{
			con = this.connectTo(this.getConnectionUrl());
			// does sequence/table exist?
			rs = con.getMetaData().getTables(null, aSchema, sequenceName, new String[] { getTableType() });
			if (rs.next())
			{
				created = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			JdbcUtils.closeResultSet(rs);
			try
			{
				this.disconnect(con, this.getConnectionUrl());
			}
			catch (Exception e)
			{
			}
		}
		return created;
	}
	
	// Returns the outcome of the create statement only; the grant and the optional first increment
	// do not affect it.
	@Override
	public boolean createSequence(String aSchema, String aSequence, int aCurrVal)
	{
		if (aCurrVal < 0)
		{
			throw new IllegalArgumentException("Parameter currval must be >= 0");
		}
		boolean created = false;
		Connection con = null;
		boolean newConnection = false;
		String sequenceName = "SEQ_" + aSequence;
		// A non-null alias for the sequence replaces the caller's schema before the name is
		// prefixed.
		if (super.getAlias(aSequence) != null)
		{
			aSchema = super.getAlias(aSequence);
		}
		if (aSchema != null)
		{
			sequenceName = aSchema + this.getTablePrefix() + sequenceName;
		}
		try
		{
			// create sequence as admin
			DerbyEmbeddedServer server = (DerbyEmbeddedServer) getServerRegistry().getServer(DerbyDatabase.class.getName());
			if (server != null)
			{
				con = super.openConnection(server.getAdminUrl());
			}
			if (con == null)
			{
				con = this.connectTo(this.getConnectionUrl());
				newConnection = true;
			}
			// Autocommit makes the DDL and grant take effect without an explicit commit.
			con.setAutoCommit(true);
			// create table
			String sql = AppContext.getSql(DerbyDatabase.class, "SEQUENCE_CREATE", this).replaceAll("(%sequence%)", sequenceName).replaceAll("(%start%)", String.valueOf(Math.max(aCurrVal, 1)));
			created = JdbcUtils.execute(con, sql);
			// permissions
			sql = AppContext.getSql(DerbyDatabase.class, "SEQUENCE_GRANT", this).replaceAll("(%sequence%)", sequenceName).replaceAll("(%user%)", properties.getProperty("PARAM_DB_USER"));
			JdbcUtils.execute(con, sql);
			// For currval 5 the identity starts at 5 and one insert uses ID 5, so the current
			// value reads 5 and the next call yields 6. For currval 0 nothing is inserted, the
			// current value reads 0 and the first next value is 1.
			if (aCurrVal >= 1)
			{
				this.nextSequenceValue(aSchema, aSequence);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (newConnection)
			{
				try
				{
					this.disconnect(con, this.getConnectionUrl());
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				JdbcUtils.closeConnection(con);
			}
		}
		return created;
	}
	
	@Override
	public int getCurrentSequenceValue(String aSchema, String aSequence)
	{
		// -1 signals failure; an existing but empty table yields 0.
		int currval = -1;
		Connection con = null;
		ResultSet rsSeq = null;
		String sequenceName = "SEQ_" + aSequence;
		if (super.getAlias(aSequence) != null)
		{
			aSchema = super.getAlias(aSequence);
		}
		if (aSchema != null)
		{
			sequenceName = aSchema + this.getTablePrefix() + sequenceName;
		}
		try
		{
			String sql = AppContext.getSql(DerbyDatabase.class, "SEQUENCE_CURRVAL", this).replaceAll("(%sequence%)", sequenceName);
			con = this.connectTo(this.getConnectionUrl());
			rsSeq = JdbcUtils.executeQuery(con, sql);
			if (rsSeq.next())
			{
				currval = rsSeq.getInt(1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			JdbcUtils.closeResultSet(rsSeq);
			try
			{
				this.disconnect(con, this.getConnectionUrl());
			}
			catch (Exception e)
			{
			}
		}
		return currval;
	}
	
	// Each call inserts one row and returns the identity Derby generated for it, so values rise by
	// one per call and rows accumulate. Autocommit makes the row visible to other connections at
	// once. -1 is returned on any failure.
	@Override
	public int nextSequenceValue(String aSchema, String aSequence)
	{
		int nextval = -1;
		Connection con = null;
		ResultSet rsSeq = null;
		String sequenceName = "SEQ_" + aSequence;
		if (super.getAlias(aSequence) != null)
		{
			aSchema = super.getAlias(aSequence);
		}
		if (aSchema != null)
		{
			sequenceName = aSchema + this.getTablePrefix() + sequenceName;
		}
		try
		{
			String sql = AppContext.getSql(DerbyDatabase.class, "SEQUENCE_NEXTVAL", this).replaceAll("(%sequence%)", sequenceName);
			// increment sequence
			con = this.connectTo(this.getConnectionUrl());
			con.setAutoCommit(true);
			ResultSet generatedKeys = JdbcUtils.executeStatement(con, sql, true).getGeneratedKeys();
			generatedKeys.next();
			nextval = generatedKeys.getInt(1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			JdbcUtils.closeResultSet(rsSeq);
			try
			{
				this.disconnect(con, this.getConnectionUrl());
			}
			catch (Exception e)
			{
			}
		}
		return nextval;
	}
	
	// Drops the table when sequenceExists finds it, then calls createSequence with the same start
	// rules, so a successful result leaves the current value at aCurrVal. A failed drop is printed
	// and creation is still attempted.
	@Override
	public boolean recreateSequence(String aSchema, String aSequence, int aCurrVal)
	{
		if (aCurrVal < 0)
		{
			throw new IllegalArgumentException("Parameter currval must be >= 0");
		}
		boolean created = false;
		Connection con = null;
		boolean newConnection = false;
		String sequenceName = "SEQ_" + aSequence;
		if (super.getAlias(aSequence) != null)
		{
			aSchema = super.getAlias(aSequence);
		}
		if (aSchema != null)
		{
			sequenceName = aSchema + this.getTablePrefix() + sequenceName;
		}
		try
		{
			// A connection is opened here only for the drop; createSequence opens its own.
			if (sequenceExists(aSchema, aSequence))
			{
				// drop sequence as admin
				DerbyEmbeddedServer server = (DerbyEmbeddedServer) getServerRegistry().getServer(DerbyDatabase.class.getName());
				if (server != null)
				{
					con = super.openConnection(server.getAdminUrl());
				}
				if (con == null)
				{
					con = this.connectTo(this.getConnectionUrl());
					newConnection = true;
				}
				con.setAutoCommit(true);
				String sql = AppContext.getSql(DerbyDatabase.class, "SEQUENCE_DROP", this).replaceAll("(%sequence%)", sequenceName);
				try
				{
					JdbcUtils.execute(con, sql);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			created = createSequence(aSchema, aSequence, aCurrVal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (newConnection)
			{
				try
				{
					this.disconnect(con, this.getConnectionUrl());
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				JdbcUtils.closeConnection(con);
			}
		}
		return created;
	}
	
	@Override
	public boolean dropSequence(String aSchema, String aSequence)
	{
		boolean dropped = false;
		Connection con = null;
		String sequenceName = "SEQ_" + aSequence;
		if (super.getAlias(aSequence) != null)
		{
			aSchema = super.getAlias(aSequence);
		}
		if (aSchema != null)
		{
			sequenceName = aSchema + this.getTablePrefix() + sequenceName;
		}
		try
		{
			// Dropping uses the user connection, not the admin one, and returns the result of
			// execute.
			con = this.connectTo(this.getConnectionUrl());
			con.setAutoCommit(true);
			String sql = AppContext.getSql(DerbyDatabase.class, "SEQUENCE_DROP", this).replaceAll("(%sequence%)", sequenceName);
			dropped = JdbcUtils.execute(con, sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				this.disconnect(con, this.getConnectionUrl());
			}
			catch (Exception e)
			{
			}
		}
		return dropped;
	}
	
	@Override
	public ImageIcon getIcon()
	{
		return IconLoader.loadIcon(String.valueOf(DerbyResources.ICON));
	}
	
	@Override
	public boolean supportsSchemaQuery(String aQuerykey, String aSchema)
	{
		return false;
	}
	
	// The setBytes and setStream methods update a column of an updatable result set; errors are
	// printed and swallowed, so callers cannot tell that the update failed.
	@Override
	public void setBytesByName(ResultSet rs, String columnName, byte[] x)
	{
		try
		{
			rs.updateBytes(columnName, x);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// cannot set bytes
		}
	}
	
	@Override
	public void setBytesByIndex(ResultSet rs, int columnIndex, byte[] x)
	{
		try
		{
			rs.updateBytes(columnIndex, x);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// cannot set bytes
		}
	}
	
	@Override
	public void setStreamByName(ResultSet rs, String columnName, InputStream b)
	{
		try
		{
			rs.updateBinaryStream(columnName, b);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// cannot set binary stream
		}
	}
	
	@Override
	public void setStreamByIndex(ResultSet rs, int columnIndex, InputStream x)
	{
		try
		{
			rs.updateBinaryStream(columnIndex, x);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// cannot set binary stream
		}
	}
	
	/**
	 * Get information about this database
	 */
	public static DatabaseInfo getDatabaseInfo()
	{
		// Lets callers list this database type with its label, icon and driver availability
		// without creating an instance.
		return new DatabaseInfo(DerbyDatabase.class.getName(), DerbyDatabase.LABEL, IconLoader.loadIcon(String.valueOf(DerbyResources.ICON)), isDriverAvailable());
	}
	
	public static boolean isDriverAvailable()
	{
		return (JdbcUtils.getDriver(DRIVER_CLASS) != null);
	}
	
	/**
	 * Returns all parameters necessary to initialize a database object
	 * @param aName        Name of database
	 * @param aAdmin       Admin user
	 * @param aAdminPwd    Password of admin user
	 * @param aUser        User to be used for this connection
	 * @param aUserPwd     Password of user
	 * @param aEncryption  true to use encryption
	 * @param aEncryptionAlgo  Algorithm to be used when using encryption
	 * @param aEncryptionKey   Key to be used when using encryption
	 * @param aCharset     not used
	 * @return a {@link Properties} object with keys PARAM_DB_NAME, PARAM_DB_HOST, PARAM_DB_ADMIN, PARAM_DB_ADMIN_PWD, PARAM_DB_USER,
	 *         PARAM_DB_USER_PWD, PARAM_DB_ENCRYPTION, PARAM_DB_ENCRYPTION_ALGO and PARAM_DB_ENCRYPTION_KEY
	 */
	public static Properties buildProperties(String aName, String aAdmin, String aAdminPwd, String aUser, String aUserPwd, boolean aEncryption, String aEncryptionAlgo, String aEncryptionKey, String aCharset)
	{
		// Properties rejects null values, so every argument except the unused aCharset must be
		// non-null. The host is always localhost and the encryption flag is stored as "true" or
		// "false"; DerbyEmbeddedServer.start appends it as dataEncryption whenever the key exists.
		Properties params = new Properties();
		params.setProperty("PARAM_DB_HOST", "localhost");
		params.setProperty("PARAM_DB_NAME", aName);
		params.setProperty("PARAM_DB_ADMIN", aAdmin);
		params.setProperty("PARAM_DB_ADMIN_PWD", aAdminPwd);
		params.setProperty("PARAM_DB_USER", aUser);
		params.setProperty("PARAM_DB_USER_PWD", aUserPwd);
		params.setProperty("PARAM_DB_ENCRYPTION", String.valueOf(aEncryption));
		params.setProperty("PARAM_DB_ENCRYPTION_ALGO", aEncryptionAlgo);
		params.setProperty("PARAM_DB_ENCRYPTION_KEY", aEncryptionKey);
		return params;
	}
}
