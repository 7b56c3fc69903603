package com.lf.commons.dbupdate;

import com.lf.commons.jdbc.DatabaseSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

/**
* DB-Update-Schritt zum Ermitteln der Existenz einer Tabelle.
*/
public class TableExistsStep implements DataImporter
{
/** Sub-Name für XML-Parameter (Schema). */
public static final String SCHEMA_KEY = "SCHEMA";
/** Sub-Name für XML-Parameter (Tabellenname). */
public static final String TABLE_KEY = "TABLE";

private String[] conditionClasses;

@Override
public void setColumnNames(String[] classes)
	{
	conditionClasses = classes;
	}

@Override
public String[] getColumnNames()
	{
	return conditionClasses;
	}

/** Führt einen Schritt im DB-Updater aus. */
@Override
public boolean importData(DatabaseSource source,
	Connection connection,Properties parameters)
	{
	boolean res = false;
	String schema = parameters.getProperty(SCHEMA_KEY);
	String table = parameters.getProperty(TABLE_KEY);
	// Errors give false, indistinguishable from a table that does not exist.
	try (ResultSet rs = connection.getMetaData().getTables(null,schema,table,new String[] {source.getTableType()}))
		{ res = rs.next(); }
	catch (Exception e) { e.printStackTrace(); }
	return res;
	}
}
