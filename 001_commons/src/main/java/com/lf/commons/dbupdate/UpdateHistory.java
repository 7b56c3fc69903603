package com.lf.commons.dbupdate;

import java.util.Date;
import java.util.Vector;

/**
* Nimmt den Verlauf eines DB-Updates auf
* (ein {@link UpdateRecord} je Statement oder Task).
*/
public class UpdateHistory
{
private final Date started;
private final String user;
private final String newVersion,oldVersion;
/**
 * Records are added and read under this object's lock. getRecords returns a new array, so callers
 * can iterate it while more records are added.
 */
private final Vector<UpdateRecord> records = new Vector<UpdateRecord>(0);
/**
 * Null until setFinished is called.
 */
private Date finished = null;

/**
* Konstruktor.
* @param started Beginn
* @param user Benutzer
* @param newVersion Zielversion
* @param oldVersion gespeicherte Version (null=keine)
*/
public UpdateHistory(Date started,String user,String newVersion,String oldVersion)
	{
	this.started = started;
	this.user = user;
	this.newVersion = newVersion;
	this.oldVersion = oldVersion;
	}

public synchronized void add(UpdateRecord record)
	{ records.addElement(record); }

public void setFinished(Date finished)
	{ this.finished = finished; }

/** Liefert die Einträge in der Reihenfolge der Ausführung. */
public synchronized UpdateRecord[] getRecords()
	{ return records.toArray(new UpdateRecord[0]); }
}
