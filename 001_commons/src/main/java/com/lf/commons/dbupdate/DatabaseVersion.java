package com.lf.commons.dbupdate;

import com.lf.commons.statusreport.HashUtil;

import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* Nimmt einen Versionsdaten-Block auf (XML-Element &lt;action&gt).
*/
public class DatabaseVersion
{
private String versionId;
private Date date;
private String description;
private Object[] actions;

/**
* Konstruktor für IDEs.
* @throws InstantiationException wenn der Konstruktor kein IDE-Start ist
*/
public DatabaseVersion() throws InstantiationException
	{
	if (!Beans.isDesignTime())
		throw new InstantiationException("Do not use this constructor!");
	}

/**
* Konstruktor für Laufzeit.
* @param versionId Versionsnummer
* @param date Datum
* @param description Beschreibung
* @param actions Array von Gruppen (Element der Klasse {@link SqlGroup}
*       oder {@link TaskGroup})
*/
public DatabaseVersion(String versionId,Date date,String description,
	Object[] actions)
	{
	// versionId, date and actions are mandatory; a null description is allowed.
	if (versionId==null)
		throw new NullPointerException();
	if (date==null)
		throw new NullPointerException();
	if (actions==null)
		throw new NullPointerException();
	this.versionId = versionId;
	this.date = date;
	this.description = description;
	this.actions = actions;
	}

/** Text mit Versionsnummer und Datum. */
@Override
public String toString()
	{
	String s = versionId;
	// For example, version 1.2 dated on the first day of a month gives 1.2_ followed by the
	// yyyy-MM-dd date, formatted in the default time zone.
	return s+'_'+new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

/**
* Prüft, ob die übergebene Version identische Daten enthält.
* (Die Actions werden nicht inhaltlich gecheckt).
*/
public boolean isSameAs(DatabaseVersion version)
    {
    // Actions are not compared, so blocks with equal id, date and description count as the same.
    if (!HashUtil.isEqual(versionId,version.versionId)) return false;
    if (!HashUtil.isEqual(date,version.date)) return false;
    if (!HashUtil.isEqual(description,version.description)) return false;
    return true;
    }

public String getVersionId() { return versionId; }

public Date getDate() { return date; }

public String getDescription() { return description; }

public Object[] getActions() { return actions; }
}
