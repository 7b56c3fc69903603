package com.lf.commons.dbupdate;

import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.statusreport.StringUtil;

import java.beans.Beans;
import java.util.Properties;

/**
* Nimmt eine Task auf (XML-Element &lt;task&gt).
*/
public class TaskItem implements ColumnNamesHolder
{
private String description;
private boolean failOnError;
private String dbName,dbNameRegex,dbVersion,dbVersionRegex;
private String className;
private Properties parameters;
private String[] conditionClasses;

/**
* Konstruktor für IDEs.
* @throws InstantiationException wenn der Konstruktor kein IDE-Start ist
*/
public TaskItem() throws InstantiationException
	{
	if (!Beans.isDesignTime())
		throw new InstantiationException("Do not use this constructor!");
	}

/**
* Konstruktor für Laufzeit.
* @param description Beschreibung
* @param failOnError Kennzeichen, ob ein Fehler die Task fehlschlagen lässt
* @param dbName Name der Datenbank
* @param dbNameRegex Regulärer Ausdruck für den DB-Namen
* @param dbVersion Version der Datenbank
* @param dbVersionRegex Regulärer Ausdruck für die DB-Version
* @param className Name der Java-Klasse
* @param parameters Properties-Objekt
*/
public TaskItem(String description,boolean failOnError,
	String dbName,String dbNameRegex,String dbVersion,String dbVersionRegex,
	String className,Properties parameters,String[] conditionClasses)
	{
	// Invalid regexes fail at construction, before any task runs.
	if ((dbNameRegex!=null) && (!StringUtil.isValidRegex(dbNameRegex)))
		throw new IllegalArgumentException("Parameter dbnameregex is not a valid regular expression");
	if ((dbVersionRegex!=null) && (!StringUtil.isValidRegex(dbVersionRegex)))
		throw new IllegalArgumentException("Parameter dbversionregex is not a valid regular expression");
	// className and parameters must not be null; the Properties object is kept as passed.
	if (className==null)
		throw new NullPointerException();
	if (parameters==null)
		throw new NullPointerException();
	this.description = description;
	this.failOnError = failOnError;
	this.dbName = dbName;
	this.dbNameRegex = dbNameRegex;
	this.dbVersion = dbVersion;
	this.dbVersionRegex = dbVersionRegex;
	this.className = className;
	this.parameters = parameters;
	this.conditionClasses = conditionClasses;
	}

/** Liefert die Zusammenfassung der Daten. */
@Override
public String toString()
	{ return String.valueOf((description!=null)?description:""); }

/**
* Prüft, ob die übergebene Task identische Daten enthält.
* Die Parameter werden nicht inhaltlich geprüft.
*/
public boolean isSameAs(TaskItem group)
    {
    // Parameters and condition classes are left out of the comparison.
    if (!HashUtil.isEqual(description,group.description)) return false;
    if (failOnError!=group.failOnError) return false;
    if (!HashUtil.isEqual(dbName,group.dbName)) return false;
    if (!HashUtil.isEqual(dbNameRegex,group.dbNameRegex)) return false;
    if (!HashUtil.isEqual(dbVersion,group.dbVersion)) return false;
    if (!HashUtil.isEqual(dbVersionRegex,group.dbVersionRegex)) return false;
    if (!HashUtil.isEqual(className,group.className)) return false;
    return true;
    }

public String getDescription() { return description; }

public boolean isFailOnError() { return failOnError; }

public String getDbName() { return dbName; }

public String getDbNameRegex() { return dbNameRegex; }

public String getDbVersion() { return dbVersion; }

public String getDbVersionRegex() { return dbVersionRegex; }

public String getClassName() { return className; }

public Properties getParameters() { return parameters; }

@Override
public String[] getColumnNames() { return conditionClasses; }
}
