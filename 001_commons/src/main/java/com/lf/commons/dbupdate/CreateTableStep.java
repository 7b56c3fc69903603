/*
 * Creates a sequence through the database source, using the schema, table and optional start value
 * read from the step parameters; condition class names are only stored and returned by the
 * column-name accessors.
 */
package com.lf.commons.dbupdate;

import com.lf.commons.jdbc.DatabaseSource;

import java.sql.Connection;
import java.util.Properties;

/**
* DB-Update-Schritt zum Erstellen einer Tabelle.
*/
public class CreateTableStep implements DataImporter
{
/** Sub-Name für XML-Parameter (Schema). */
public static final String SCHEMA_KEY = "SCHEMA";
/** Sub-Name für XML-Parameter (Tabellenname). */
public static final String TABLE_KEY = "TABLE";
/** Sub-Name für XML-Parameter (Startwert). */
public static final String INITVAL_KEY = "INITVAL";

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
	String initval = parameters.getProperty(INITVAL_KEY);
	// Without INITVAL the start is 1; "5" gives 5, while "abc" is set to -1 and so fails the check
	// below, just like "-3".
	int startval = 1;
	if (initval!=null)
        {
        try {
            startval = Integer.parseInt(initval);
            } catch (Exception ignored)
                { startval = -1; }
        if (startval<0)
            throw new IllegalArgumentException("Parameter initval must be >= 0");
        }
	// An exception from createSequence is printed and reported as false, whereas a bad start value
	// throws to the caller.
	try { res = source.createSequence(schema,table,startval); }
	catch (Exception e) { e.printStackTrace(); }
	return res;
	}
}
