package com.lf.commons.dbupdate;

import com.lf.commons.jdbc.DatabaseSource;

import java.sql.Connection;
import java.util.Properties;

/**
* Task eines DB-Updates (Element &lt;task&gt;): wird per Klassenname
* erzeugt und mit den Parametern der Task ausgeführt.
*/
public interface DataImporter extends ColumnNamesHolder
{
/**
* Übernimmt die Bedingungsklassen der Task.
* @param names Klassennamen
*/
public void setColumnNames(String[] names);

/**
* Führt die Task aus.
* @param database Datenbank
* @param connection Verbindung
* @param parameters Parameter der Task
* @return true bei Erfolg
*/
public boolean importData(DatabaseSource database,Connection connection,Properties parameters);
}
