/*
 * Fetches the next value of a table-emulated sequence over a connection of its own, separate from
 * any DerbyDatabase instance's connection. nextValue opens that connection with the given database
 * and credentials, fills the NEXTVAL query with the table name, inserts one dummy row and returns
 * the generated identity. The result set and connection are closed in finally. The connection is
 * registered with ConnectionTracker under aSource's masked URL.
 */
package com.lf.commons.jdbc.derby;

import com.lf.commons.core.AppContext;
import com.lf.commons.jdbc.ConnectionTracker;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.JdbcUtils;
import com.lf.commons.jdbc.DatabaseQueries;
import com.lf.commons.jdbc.DatabaseQuery;
import com.lf.commons.statusreport.StringUtil;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Fetches sequence values over a separate connection to an embedded Derby database
 */
@DatabaseQueries(queries = { @DatabaseQuery(name = "NEXTVAL", sql = "insert into %sequence% (DUMMY) values ('')") })
public class DerbySequenceHelper
{
	public DerbySequenceHelper() throws InstantiationException
	{
		if (!Beans.isDesignTime())
		{
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	// Returns null without connecting when no Derby driver is found. The URL has the same form as
	// DerbyDatabase.buildUrl, and the password attribute is left out when aPassword is null.
	private static Connection openConnection(String aDatabase, String aUser, String aPassword, DatabaseSource aSource) throws SQLException
	{
		Connection con = null;
		Driver driver = JdbcUtils.getDriver(DerbyDatabase.DRIVER_CLASS);
		if (driver == null)
		{
			return con;
		}
		String url = "jdbc:derby:" + aDatabase + ";user=" + aUser;
		if (aPassword != null)
		{
			url += ";password=" + aPassword;
		}
		con = driver.connect(url, new Properties());
		ConnectionTracker.register(con, aSource.getLoggableUrl(aSource.getConnectionUrl()), aSource);
		return con;
	}
	
	// Returns -1 on any failure, after printing it. Otherwise each call adds one row and returns
	// its identity, consistent with DerbyDatabase.nextSequenceValue for the same table.
	public static int nextValue(DatabaseSource aSource, String aDatabase, String aUser, String aPassword, String aSchema, String aSequence)
	{
		int nextval = -1;
		Connection con = null;
		ResultSet rsSeq = null;
		try
		{
			con = openConnection(aDatabase, aUser, aPassword, aSource);
			String sql = AppContext.getSql(DerbySequenceHelper.class, "NEXTVAL", aSource);
			aSequence = "SEQ_" + aSequence; // the sequence table, named as in DerbyDatabase
			// The schema and table prefix are added only when both aSchema and aSource are non-null.
			if (aSchema != null && aSource != null)
			{
				aSequence = aSchema + aSource.getTablePrefix() + aSequence;
			}
			sql = StringUtil.replaceAll(sql, new String[] { "(%sequence%)" }, new String[] { aSequence });
			rsSeq = JdbcUtils.executeStatement(con, sql, true).getGeneratedKeys();
			rsSeq.next();
			return rsSeq.getInt(1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return nextval;
		}
		finally
		{
			JdbcUtils.closeResultSet(rsSeq);
			JdbcUtils.closeConnection(con);
		}
	}
}
