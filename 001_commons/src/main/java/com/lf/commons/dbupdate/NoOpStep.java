package com.lf.commons.dbupdate;

import com.lf.commons.jdbc.DatabaseSource;

import java.sql.Connection;
import java.util.Properties;

/**
* DB-Update-Schritt ohne die Ausführung funktionaler Befehle.
*/
public class NoOpStep implements DataImporter
{
private String[] conditionClasses;

/**
 * Stores the array as given, without copying.
 */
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
	// Always reports success, so the update continues without any database work.
	return true;
	}
}
