package com.lf.commons.dbupdate;

/**
* Prüft, ob die nachfolgenden Funktionsblöcke ausgeführt werden dürfen.
*/
public interface ConditionChecker
{
/**
* Prüft, ob die nachfolgenden Funktionsblöcke ausgeführt werden dürfen.
* @param dialogElement das zu prüfende Element
* @param updater Updater-Objekt
* @return true, wenn alles im Ordnung ist, sonst false
*/
public boolean check(ColumnNamesHolder dialogElement,UpdateDatabaseTask updater);
}
