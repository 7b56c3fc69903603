package com.lf.commons.dbupdate;

import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.statusreport.ObjectComparer;
import com.lf.commons.statusreport.StringUtil;
import com.lf.commons.statusreport.TextJoiner;

import java.beans.Beans;

/**
* Nimmt ein SQL-Statement auf
* (Element &lt;statement&gt).
*/
public class SqlStatement implements ColumnNamesHolder
{
private String description;
private boolean failOnError,multiple;
private String dbName,dbNameRegex,dbVersion,dbVersionRegex;
private String[] statements;
private String[] conditionClasses;

/**
* Konstruktor für IDEs.
* @throws InstantiationException wenn der Konstruktor kein IDE-Start ist
*/
public SqlStatement() throws InstantiationException
	{
	if (!Beans.isDesignTime())
		throw new InstantiationException("Do not use this constructor!");
	}

/**
* Konstruktor für Laufzeit.
* @param description Beschreibung
* @param failOnError Kennzeichen, ob ein Fehler das Statement fehlschlagen lässt
* @param multiple wenn true, dann steht sql für mehrere SQL-Statements, um ein-
*       zeln abgearbeitet zu werden; die einzelnen Statements werden per
*       mindestens eine Leerzeile voneinander getrennt
*/
public SqlStatement(String description,
	boolean failOnError,boolean multiple,
	String dbName,String dbNameRegex,
	String dbVersion,String dbVersionRegex,
	String sql,String[] conditionClasses)
	{
	// Regexes are checked at construction, so an invalid pattern never reaches execution.
	if ((dbNameRegex!=null) && (!StringUtil.isValidRegex(dbNameRegex)))
		throw new IllegalArgumentException("Parameter dbnameregex is not a valid regular expression");
	if ((dbVersionRegex!=null) && (!StringUtil.isValidRegex(dbVersionRegex)))
		throw new IllegalArgumentException("Parameter dbversionregex is not a valid regular expression");
	if (sql==null)
		throw new NullPointerException();
	this.description = description;
	this.failOnError = failOnError;
	this.multiple = multiple;
	this.dbName = dbName;
	this.dbNameRegex = dbNameRegex;
	this.dbVersion = dbVersion;
	this.dbVersionRegex = dbVersionRegex;
	// In multiple mode statements are separated by blank lines; otherwise the whole text becomes
	// one statement.
	if (multiple)
    	splitStatements(sql);
	else
	    statements = new String[]{ normalizeSql(sql) };
	this.conditionClasses = conditionClasses;
	}

/** Zerlegt die Statements in ein Array. */
private void splitStatements(String sql)
    {
    statements = new String[0];
    String line,statement;
    StringBuilder sb = new StringBuilder(0);
    // Splits on \n only; a \r left in a line is removed by trim.
    for (String line2: sql.split("(\n)"))
        {
        line = line2;
        // Blank or whitespace-only lines end the current statement; consecutive blank lines
        // produce no empty statements.
        if (line.trim().isEmpty())
            {
            if (sb.length()>=1)
                {
                statement = normalizeSql(sb.toString());
            statements = (String[])HashUtil.append(statements,statement);
                sb = new StringBuilder(0);
                }
            }
        else
            sb.append(line.trim()).append(' ');
        }
    // The last statement needs no trailing blank line.
    if (sb.length()>=1)
        {
        statement = normalizeSql(sb.toString());
        statements = (String[])HashUtil.append(statements,statement);
        }
    }

/** Formattiert ein Statement in eine Zeile. */
private static String normalizeSql(String sql)
    {
    TextJoiner sb = new TextJoiner(" ");
    String line,line2;
    for (String line3: sql.split("(\n)"))
        {
        line = line3.trim();
        if (!line.isEmpty())
            {
            // Runs of two or more whitespace characters become one space, e.g. "a   b" becomes "a
            // b".
            line2 = StringUtil.replaceAll(line,"([\\s]{2,})"," ");
            sb.add(line2);
            }
        }
    return sb.toString();
    }

/** Liefert die Zusammenfassung der Daten. */
@Override
public String toString()
	{ return String.valueOf((description!=null)?description:""); }

/**
* Prüft, ob das übergebene SQL-Statement identische Daten enthält.
*/
public boolean isSameAs(SqlStatement group)
    {
    // Comparison is delegated entirely to ObjectComparer.
    return ObjectComparer.areEqual(this,group);
    }

public String getDescription() { return description; }

public boolean isFailOnError() { return failOnError; }

public boolean isMultiple() { return multiple; }

public String getDbName() { return dbName; }

public String getDbNameRegex() { return dbNameRegex; }

public String getDbVersion() { return dbVersion; }

public String getDbVersionRegex() { return dbVersionRegex; }

public String[] getStatements() { return statements; }

/**
 * The condition class names are exposed through the ColumnNamesHolder accessor.
 */
@Override
public String[] getColumnNames() { return conditionClasses; }
}
