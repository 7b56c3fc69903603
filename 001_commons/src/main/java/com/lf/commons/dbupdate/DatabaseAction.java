package com.lf.commons.dbupdate;

import com.lf.commons.statusreport.HashUtil;

import java.beans.Beans;

/**
* Nimmt Datenbank-Aktionen auf (XML-Element &lt;pre_action&gt; bzw. &lt;post_action&gt;).
*/
public class DatabaseAction
{
private String description;
private Object[] actions;

/**
* Konstruktor für IDEs.
* @throws InstantiationException wenn der Konstruktor kein IDE-Start ist
*/
public DatabaseAction() throws InstantiationException
	{
	// Bean tools may call this; at runtime it always throws, so instances come from the other
	// constructor.
	if (!Beans.isDesignTime())
		throw new InstantiationException("Do not use this constructor!");
	}

/**
* Konstruktor für Laufzeit.
* @param description Beschreibung
* @param actions Array von SQL-Gruppen (Element der Klasse {@link SqlGroup}
*       oder {@link TaskGroup}) (wird nicht geklont!)
*/
public DatabaseAction(String description,Object[] actions)
	{
	// actions must not be null; the array is kept as passed, so later changes by the caller are
	// visible here.
	if (actions==null)
		throw new NullPointerException();
	this.description = description;
	this.actions = actions;
	}

/** Text mit der Beschreibung. */
@Override
public String toString() { return description; }

/**
* Prüft, ob die übergebene Aktion identische Daten enthält.
* Die Actions, SqlGroups und Statements werden nicht
* inhaltlich gecheckt.
*/
public boolean isSameAs(DatabaseAction action)
    {
    // Only the description is compared; two actions with different content can count as the same.
    if (!HashUtil.isEqual(description,action.description)) return false;
    return true;
    }

public String getDescription() { return description; }

public Object[] getActions() { return actions; }
}
