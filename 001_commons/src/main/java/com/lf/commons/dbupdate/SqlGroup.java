package com.lf.commons.dbupdate;

import com.lf.commons.statusreport.ObjectComparer;

import java.beans.Beans;

/**
* Nimmt eine SQL-Gruppe auf (XML-Element &lt;sqlgroup&gt).
*/
public class SqlGroup implements ColumnNamesHolder
{
private String description;
private boolean required;
private SqlStatement[] sqlStatements;
private String[] conditionClasses;

/**
* Konstruktor für IDEs.
* @throws InstantiationException wenn der Konstruktor kein IDE-Start ist
*/
public SqlGroup() throws InstantiationException
	{
	if (!Beans.isDesignTime())
		throw new InstantiationException("Do not use this constructor!");
	}

/**
* Konstruktor für Laufzeit.
* @param description Beschreibung
* @param required Kennzeichen, ob die Gruppe erforderlich ist
* @param sqlStatements SQL-Statements
*/
public SqlGroup(String description,boolean required,
	SqlStatement[] sqlStatements,String[] conditionClasses)
	{
	// Statements must not be null; an empty array is accepted.
	if (sqlStatements==null)
		throw new NullPointerException();
	this.description = description;
	this.required = required;
	this.sqlStatements = sqlStatements;
	this.conditionClasses = conditionClasses;
	}

/** Liefert die Zusammenfassung der Daten. */
@Override
public String toString()
	{ return String.valueOf(required); }

/**
* Prüft, ob die übergebene SQL-Gruppe identische Daten enthält.
*/
public boolean isSameAs(SqlGroup group)
    {
    // Comparison is delegated entirely to ObjectComparer.
    return ObjectComparer.areEqual(this,group);
    }

public String getDescription() { return description; }

public boolean isRequired() { return required; }

public SqlStatement[] getSqlStatements() { return sqlStatements; }

@Override
public String[] getColumnNames() { return conditionClasses; }
}
