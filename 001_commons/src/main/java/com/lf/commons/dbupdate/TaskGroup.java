package com.lf.commons.dbupdate;

import com.lf.commons.statusreport.HashUtil;

import java.beans.Beans;

/**
* Nimmt eine Task-Gruppe auf (XML-Element &lt;taskgroup&gt).
*/
public class TaskGroup implements ColumnNamesHolder
{
private String description;
private boolean required;
private TaskItem[] tasks;
private String[] conditionClasses;

/**
* Konstruktor für IDEs.
* @throws InstantiationException wenn der Konstruktor kein IDE-Start ist
*/
public TaskGroup() throws InstantiationException
	{
	if (!Beans.isDesignTime())
		throw new InstantiationException("Do not use this constructor!");
	}

/**
* Konstruktor für Laufzeit.
* @param description Beschreibung
* @param required Kennzeichen, ob die Gruppe erforderlich ist
* @param tasks Tasks
*/
public TaskGroup(String description,boolean required,TaskItem[] tasks,String[] conditionClasses)
	{
	// Tasks must not be null; an empty array is accepted.
	if (tasks==null)
		throw new NullPointerException();
	this.description = description;
	this.required = required;
	this.tasks = tasks;
	this.conditionClasses = conditionClasses;
	}

/** Liefert die Zusammenfassung der Daten. */
@Override
public String toString()
	{ return String.valueOf(required); }

/**
* Prüft, ob die übergebene Task-Gruppe identische Daten enthält.
* Die Liste der Tasks wird nicht inhaltlich gecheckt.
*/
public boolean isSameAs(TaskGroup group)
    {
    // Tasks and condition classes are left out of the comparison.
    if (!HashUtil.isEqual(description,group.description)) return false;
    if (required!=group.required) return false;
    return true;
    }

public String getDescription() { return description; }

public boolean isRequired() { return required; }

public TaskItem[] getTasks() { return tasks; }

@Override
public String[] getColumnNames() { return conditionClasses; }
}
