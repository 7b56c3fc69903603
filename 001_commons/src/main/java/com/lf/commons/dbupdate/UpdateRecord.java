package com.lf.commons.dbupdate;

/**
* Nimmt das Ergebnis eines Statements oder einer Task im DB-Update auf.
*/
public class UpdateRecord
{
private final int sequence;
private final String section;
/**
 * Null for pre and post actions, so readers check it before use.
 */
private final String versionId;
private final int itemNo;
private final String kind;
private final String description;
/**
 * The constructor stores any int; the values listed above are the only ones with a meaning.
 */
private final int state;

/**
* Konstruktor.
* @param sequence laufende Nummer der Version bzw. der Pre-/Post-Action
* @param section "pre", "update" oder "post"
* @param versionId Version (null bei Pre-/Post-Actions)
* @param itemNo Nummer der Gruppe
* @param kind "sql" oder "task"
* @param description Beschreibung
* @param state Status: 1 ausgeführt, 2 Fehler ignoriert (failonerror=no),
*       3 fehlgeschlagen, -1 nicht ausgewählt
*/
public UpdateRecord(int sequence,String section,String versionId,int itemNo,String kind,String description,int state)
	{
	this.sequence = sequence;
	this.section = section;
	this.versionId = versionId;
	this.itemNo = itemNo;
	this.kind = kind;
	this.description = description;
	this.state = state;
	}

public String getDescription() { return description; }

public int getState() { return state; }
}
