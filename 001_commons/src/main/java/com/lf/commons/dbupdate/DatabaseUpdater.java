package com.lf.commons.dbupdate;

import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.xml.dtd.DtdDocument;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/** Database-Updater mit DTD-Verarbeitungsfunktion. */
public class DatabaseUpdater extends DtdDocument
{
/**
 * The DTD is loaded as a resource next to ResourceLocator, so the file must sit in that class's
 * package.
 */
public static final String DTD_FILE = "database_update_1_1.dtd";
public static final String ROOT_ELEMENT = "database_update";

private DatabaseAction[] preActions = null;
private DatabaseVersion[] versions = null;
private DatabaseAction[] postActions = null;

/** Konstruktor. */
public DatabaseUpdater()
	{
	super(ResourceLocator.class.getResource(DTD_FILE),ROOT_ELEMENT);
	}

/**
* Liefert die Versionsnummer der letzten verwendeten Version.
* @return Versionsnummer (null=ungültig)
*/
public String getFinalVersionId()
	{
	// Without a loaded document there is no final version; any XPath failure also yields null
	// rather than an exception.
	if (!super.isLoaded()) return null;
	try		{ return selectText("/database_update/final/versionid"); }
    catch	(Exception ignored) { }
    return null;
	}

/**
* Liefert sämtliche Versionen-Blöcke zur Weiterverarbeitung.
* Wenn null zurückkommt, dann ist der Block ungültig.
* <b>Achtung</b>: Wenn die Datei geändert wird, und der
* Block bereits geladen wurde, dann muss der Block
* erneut geladen werden.
* @return Object der Klasse {@link DatabaseVersion}
*/
public DatabaseVersion[] getVersions()
	{
	if (!super.isLoaded()) return null;
	// Versions are parsed once and cached; a reloaded document keeps the old array until versions
	// is reset.
	if (versions==null) loadVersions();
	return versions;
	}

/**
* Liefert einen Versionen-Block für eine bestimmte
* Versions-Differenz zur Weiterverarbeitung.
* Der erste Parameter gibt die höchste bekannte
* Version, der zweite Parameter die letzte
* upzudatende Version an.
* @param fromVersionId Niedrigster (bekannter) Versionwert;
*       kann null sein, wenn keine unterste Version-ID bekannt ist.
*       Der unterste Name wird selber nicht zurückgeliefert.
* @param toVersionId Höchster Versionswert; Die Liste wird bis zu
*		und inklusive dieser übergebenen Version zurückgegeben
* @return Object der Klasse {@link DatabaseVersion};
*       Wenn der Block ungültig ist, wird null zurückgegeben.
*/
public DatabaseVersion[] getVersionRange(String fromVersionId,String toVersionId)
	{
	if (!super.isLoaded()) return null;
	// Same lazy load as getVersions, so the loop below always sees a non-null array.
	if (versions==null) loadVersions();
// Minimum und Maximum finden
	int i;
    // min starts at 0 so a null or unknown fromVersionId returns from the first version; max -1
    // marks that toVersionId was not found.
    int min = 0,max = -1;
    DatabaseVersion[] res = new DatabaseVersion[0];
    for	(i=0; i<versions.length; i++)
    	{
    	// The from version itself is excluded: if versions are [a,b,c] and from is a, min is 1 and
    	// the result starts at b.
    	if (versions[i].getVersionId().equals(fromVersionId)) min = i+1;
    	// No break, so with duplicate ids the last match wins for both min and max.
    	if (versions[i].getVersionId().equals(toVersionId)) max = i;
    	}
    // With no versions at all no exception is thrown and an empty array is returned.
    if (versions.length>=1)
    	if (max==-1)
    		throw new IllegalArgumentException("The specified version identifier is invalid!");
    // If from lies at or after to, min exceeds max and the result is empty.
    for (i=min; i<=max; i++)
    	res = (DatabaseVersion[])HashUtil.append(res,versions[i]);
	return res;
	}

/** Liest sämtliche Versionsblöcke ein. */
private synchronized void loadVersions()
	{
	// Reset first so an unloaded document leaves an empty array, never null, which
	// getVersionRange relies on.
	versions = new DatabaseVersion[0];
	if (!super.isLoaded()) return;
	// Dates must be exactly yyyy-MM-dd; a parse failure aborts the whole load and is thrown to the
	// caller.
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    try
    	{
        List list = selectNodes("/database_update/action");
        if (list==null) return;
        Element actionElement;
        String versionid,desc;
        Date date;
        Object[] actions;
        DatabaseVersion v;
        for (Object obj: list)
        	{
            actionElement = (Element)obj;
            versionid = actionElement.getAttributeValue("versionid");
            date = dateFormat.parse(actionElement.getAttributeValue("date"));
            desc = actionElement.getAttributeValue("desc");
            actions = parseActions(actionElement);
            v = new DatabaseVersion(versionid,date,desc,actions);
            // Appending keeps document order, which getVersionRange uses as version order.
            versions = (DatabaseVersion[])HashUtil.append(versions,v);
        	}
    	}
    catch (Exception e)
    	{
        e.printStackTrace();
        // One bad action element discards every version, not only the faulty one; the next call
        // reads them again.
        versions = null;
        throw new IllegalStateException("Invalid database update definition: " + e.getMessage(), e);
    	}
	}

/**
* Nimmt die Action-Einträge vom übergebenen Node ins Objects-Array auf.
* @param node Startpunkt (Node muss Element-Bezeichner tragen!!)
* @return Array mit Elementen der Klasse {@link SqlGroup}
*       oder {@link TaskGroup}
*/
private synchronized Object[] parseActions(Element node)
	{
	Object[] res = new Object[0];
	try {
		List list = node.getChildren();
     	if (list==null) return res;
     	String elementName,desc,conditionClasses;
     	boolean required;
     	SqlGroup sqlg;
     	TaskGroup task;
     	SqlStatement[] statements;
     	String[] classNames;
     	for (Object obj: list)
        	{
     		Element element = (Element)obj;
     		elementName = element.getName();
            // Child elements with other names are skipped silently.
            if (elementName.equals("sqlgroup"))
            	{
         		desc = element.getAttributeValue("desc");
         		// A missing required attribute throws here and empties the whole action list via
         		// the catch below.
         		required = element.getAttributeValue("required").equals("yes");
         		conditionClasses = element.getAttributeValue("conditionclasses");
                statements = parseSqlStatements(element);
                classNames = splitConditionClasses(conditionClasses);
                sqlg = new SqlGroup(desc,required,statements,classNames);
                res = (Object[])HashUtil.append(res,sqlg);
            	}
            else if (elementName.equals("taskgroup"))
            	{
         		desc = element.getAttributeValue("desc");
         		required = element.getAttributeValue("required").equals("yes");
         		conditionClasses = element.getAttributeValue("conditionclasses");
                TaskItem[] tasks = parseTasks(element);
                classNames = splitConditionClasses(conditionClasses);
                task = new TaskGroup(desc,required,tasks,classNames);
                res = (Object[])HashUtil.append(res,task);
            	}
        	}
		} catch (Exception e)
        	{
            e.printStackTrace();
    		res = new Object[0];
            }
	return res;
	}

/**
* Nimmt die SQL-Statements für den SQL-Block ins Statement-Array auf.
* @param actionNode Startpunkt (Element muss Element-Bezeichner tragen!!)
* @return Array mit Elementen der Klasse {@link SqlStatement}
*/
private synchronized SqlStatement[] parseSqlStatements(Element actionNode)
	{
	SqlStatement[] res = new SqlStatement[0];
	try {
		List list = actionNode.getChildren();
     	if (list==null) return res;
     	String desc,failonerror,dbname,dbnameregex,dbversion,dbversionregex,conditionClasses;
     	boolean failOnError,multiple;
     	SqlStatement sql;
     	String[] classNames;
     	for (Object obj: list)
        	{
     		Element element = (Element)obj;
     		desc = element.getAttributeValue("desc");
     		failonerror = element.getAttributeValue("failonerror");
     		// A missing failonerror counts as yes; any value other than yes means no.
     		failOnError = (failonerror==null) || (failonerror.equals("yes"));
     		// Unlike failonerror, multiple has no default: a missing attribute throws and empties
     		// the list.
     		multiple = element.getAttributeValue("multiple").equals("yes");
     		dbname = element.getAttributeValue("dbname");
     		dbnameregex = element.getAttributeValue("dbnameregex");
     		dbversion = element.getAttributeValue("dbversion");
     		dbversionregex = element.getAttributeValue("dbversionregex");
     		conditionClasses = element.getAttributeValue("conditionclasses");
     		// The raw text is passed on; line splitting and whitespace folding happen in
     		// SqlStatement.
     		String data = element.getText();
            classNames = splitConditionClasses(conditionClasses);
            sql = new SqlStatement(
            	desc,failOnError,multiple,dbname,dbnameregex,
            	dbversion,dbversionregex,data,classNames);
            res = (SqlStatement[])HashUtil.append(res,sql);
        	}
		} catch (Exception e)
        	{
            e.printStackTrace();
    		res = new SqlStatement[0];
            }
	return res;
	}

/**
* Nimmt die Task-Einträge einer Tasks-Gruppe ins Task-Array auf.
* @param actionNode Startpunkt (Element muss Element-Bezeichner tragen!!)
* @return Array mit Elementen der Klasse {@link TaskItem}
*/
private synchronized TaskItem[] parseTasks(Element actionNode)
	{
	TaskItem[] res = new TaskItem[0];
	try {
		List list = actionNode.getChildren();
     	if (list==null) return res;
     	String desc,failonerror,dbname,dbnameregex,dbversion,dbversionregex,classname,conditionClasses;
     	String[] classNames;
     	boolean failOnError;
     	TaskItem task;
     	Properties props;
     	for (Object obj: list)
        	{
     		Element element = (Element)obj;
     		desc = element.getAttributeValue("desc");
     		failonerror = element.getAttributeValue("failonerror");
     		failOnError = (failonerror==null) || (failonerror.equals("yes"));
     		dbname = element.getAttributeValue("dbname");
     		dbnameregex = element.getAttributeValue("dbnameregex");
     		dbversion = element.getAttributeValue("dbversion");
     		dbversionregex = element.getAttributeValue("dbversionregex");
     		classname = element.getAttributeValue("class");
     		conditionClasses = element.getAttributeValue("conditionclasses");
     		props = parseProperties(element);
            classNames = splitConditionClasses(conditionClasses);
            task = new TaskItem(desc,failOnError,dbname,dbnameregex,
            	dbversion,dbversionregex,classname,props,classNames);
            res = (TaskItem[])HashUtil.append(res,task);
        	}
		} catch (Exception e)
        	{
            e.printStackTrace();
    		res = new TaskItem[0];
            }
	return res;
	}

/**
* Liefert die Pre-Action-Liste.
* @return Array mit Elementen der Klasse {@link DatabaseAction}
*/
public DatabaseAction[] getPreActions()
	{
	if (!super.isLoaded()) return null;
	// pre and post lists are cached separately; each is loaded on first request only.
	if (preActions==null) loadScripts(true);
	return preActions;
	}

/**
* Liefert die Post-Action-Liste.
* @return Array mit Elementen der Klasse {@link DatabaseAction}
*/
public DatabaseAction[] getPostActions()
	{
	if (!super.isLoaded()) return null;
	if (postActions==null) loadScripts(false);
	return postActions;
	}

/** Liest die Pre-Actions (pre=true) oder die Post-Actions (pre=false) ein. */
private synchronized void loadScripts(boolean pre)
	{
	// Only the list being loaded is reset, so the other cached list stays untouched.
	if (pre)
		preActions = new DatabaseAction[0];
	else
		postActions = new DatabaseAction[0];
	if (!super.isLoaded()) return;
    try
    	{
        String xpathPrefix = "/database_update/";
        String type = pre?"pre":"post";
        // Builds /database_update/pre_action or /database_update/post_action.
        List list = selectNodes(xpathPrefix+type+"_action");
        if (list==null) return;
        DatabaseAction action;
        String desc;
        for (Object obj: list)
        	{
            Element actionElement = (Element)obj;
            desc = actionElement.getAttributeValue("desc");
            Object[] actions = parseActions(actionElement);
            action = new DatabaseAction(desc,actions);
            if (pre)
	            preActions = (DatabaseAction[])HashUtil.append(preActions,action);
            else
	            postActions = (DatabaseAction[])HashUtil.append(postActions,action);
        	}
    	}
    catch (Exception e)
    	{
        e.printStackTrace();
        if (pre)
	        preActions = new DatabaseAction[0];
        else
	        postActions = new DatabaseAction[0];
    	}
	}

/**
* Liest Properties für die übergebene Task ein
* (Liest alle Kind-Elemente und füllt die
* Name-Value-Paare in ein Properties-Objekt ab).
* @return Properties-Objekt; kann leer sein!
*/
private synchronized Properties parseProperties(Element taskElement)
	{
	Properties res = new Properties();
	try {
		List list = taskElement.getChildren();
     	if (list==null) return res;
     	for (Object obj: list)
        	{
     		Element element = (Element)obj;
     		// A child without a name attribute makes setProperty throw on null and clears all
     		// properties.
     		res.setProperty(element.getAttributeValue("name"),element.getText());
        	}
		} catch (Exception e)
        	{
            e.printStackTrace();
            res.clear();
            }
	return res;
	}

/** Zerlegt den übergebenen Text in ein String-Array (','-getrennt). */
private synchronized String[] splitConditionClasses(String conditionClasses)
	{
	String[] classNames;
	if (conditionClasses!=null)
        classNames = conditionClasses.split("[,]");
    else
        classNames = new String[0];
    return classNames;
	}
}
