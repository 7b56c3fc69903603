package com.lf.commons.dbupdate;

import com.lf.commons.db.SchemaPropertyTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
* Nimmt Informationen über die aktuelle Version des Datenbankschemas auf
* (inclusive Versionsinformationen über die dieses Schema pflegende Applikation).
*/
public final class SchemaVersion
{
/**
 * SimpleDateFormat is not thread-safe, and this shared static instance is used in getSchemaUpdated
 * without locking.
 */
public static final SimpleDateFormat DATE_FORMAT
	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
public static final String KEY_SCHEMA_VERSION = "db.lf.schema.version";
public static final String KEY_SCHEMA_UPDATED = "db.lf.schema.updated";
public static final String KEY_SCHEMA_USER = "db.lf.schema.user";
public static final String KEY_APP_NAME = "db.lf.app.name";			//Name der Applikation
public static final String KEY_APP_VERSION = "db.lf.app.version";	//Version
public static final String KEY_APP_BUILD = "db.lf.app.build";		//Build

private final Properties properties;

/**
* Konstruktor.
* (Initialisiert das Objekt mit einem leeren Properties-Objekt).
*/
public SchemaVersion()
	{ properties = new Properties(); }

/**
* Konstruktor
* (Initialisiert das Objekt mit einem übergebenen Properties-Objekt).
* @param properties Properties-Objekt (darf nicht null sein)
*/
public SchemaVersion(Properties properties)
	{
	// Keeps the caller's object, so changes made by load and the setters are visible to the
	// caller.
	if (properties==null) throw new NullPointerException();
	this.properties = properties;
	}

/**
* Lädt die Informationen aus der Datenbank
* (Informationen über die aktuelle Version des Schemas).
* @param connection Verbindung
* @param schemaName Schema der Version-Tabelle
* @return false im Fehlerfall
*/
public synchronized boolean load(Connection connection,String schemaName)
	{
	// Cleared first, so after a failed load the properties may hold only part of the rows.
	properties.clear();
	try {
	    ResultSet rsInfo = SchemaPropertyTable.query(connection,schemaName);
	    String key,value;
	    while (rsInfo.next())
            {
            key = rsInfo.getString("SPKEY");
            value = rsInfo.getString("SPVALUE");
            // SQL NULL values are stored as empty strings, since Properties cannot hold null.
            properties.setProperty(key,(value!=null)?value:"");
            }
	    rsInfo.close();
        } catch (Exception e)
            {
            // Any error returns false; the result set is then not closed here.
            return false;
            }

	return true;
	}

public Properties getProperties()
	{ return properties; }

/**
* Speichert (persistiert) die Informationen über
* die aktuelle Version des Schemas.
* @param connection Verbindung
* @param schemaName Schema der Version-Tabelle
*/
public synchronized void save(Connection connection,String schemaName)
        throws SQLException
	{
    ResultSet rsInfo = SchemaPropertyTable.queryUpdatable(connection,schemaName,ResultSet.CONCUR_UPDATABLE);

	// Keys still pending insertion; each one found in the table is removed so only new keys
	// remain.
	Vector<String> keyRemaining = new Vector<String>(0);
    Enumeration keys = properties.keys();
    while (keys.hasMoreElements())
        keyRemaining.addElement((String)keys.nextElement());

// Bestehende Schlüsselwerte aktualisieren; nicht mehr existierende Schlüssel löschen
    String key;
    while (rsInfo.next())
        {
        key = rsInfo.getString("SPKEY");
        if (keyRemaining.contains(key))
            {
            rsInfo.updateString("SPVALUE",properties.getProperty(key));
            rsInfo.updateRow();
            keyRemaining.removeElement(key);
            }
        else
            rsInfo.deleteRow();
        }

    //Neue Schlüssel einfügen
    for (String key2: keyRemaining)
    	{
    	key = key2;
        // Inserting uses the same updatable result set after the scan has finished.
        rsInfo.moveToInsertRow();
        rsInfo.updateString("SPKEY",key);
        rsInfo.updateString("SPVALUE",properties.getProperty(key));
        rsInfo.insertRow();
    	}

    rsInfo.close();
	}

public String getSchemaVersion()
	{ return properties.getProperty(KEY_SCHEMA_VERSION); }

public Date getSchemaUpdated()
	{
	try {
		// A missing or malformed timestamp yields null instead of an exception.
		return DATE_FORMAT.parse(properties.getProperty(KEY_SCHEMA_UPDATED));
	} catch (Exception e)
		{ return null; }
	}

public String getSchemaUser()
	{ return properties.getProperty(KEY_SCHEMA_USER); }

public String getAppName()
	{ return properties.getProperty(KEY_APP_NAME); }

public String getAppVersion()
	{ return properties.getProperty(KEY_APP_VERSION); }

public String getAppBuild()
	{ return properties.getProperty(KEY_APP_BUILD); }
}
