package com.lf.commons.dbupdate;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.registry.DockItem;
import com.lf.commons.dock.registry.DockManager;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.db.DbManager;
import com.lf.commons.db.SqlExecutor;
import com.lf.commons.jdbc.DatabaseQueries;
import com.lf.commons.jdbc.DatabaseQuery;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.statusreport.BuildInfo;
import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.statusreport.IdGenerator;
import com.lf.commons.statusreport.StringUtil;
import com.lf.commons.task.ConnectionMessages;
import com.lf.commons.tasks.UploadTask;

import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Update database runnable. Can be used to run database updates while showing
 * detailed feedback to the user.
 */

@DatabaseQueries (queries =
{
  @DatabaseQuery (name = "SCHEMAPROP", sql = "select %table%.* from %table%")
})

public class UpdateDatabaseTask implements Runnable
{
  public static final URL editIcon = UpdateDatabaseTask.class.getResource ("/com/lf/commons/resource/data_edit_16.png");


//---- Private members --------------------------------------------------------

  private UploadTask task = null; // the upload task

  private DatabaseSource connector = null; // the database connector
  private SchemaVersion schemaProps = null; // the schema properties
  private DatabaseUpdater updateActions = null; // the update actions with the XML definition of changes for each version
  private BuildInfo deployProps = null; // the deploy properties object with app and db info

  private DbManager dbManager = null; // the dbms-specific object
  private String tableName = null; // name of the schema properties table

  private UpdateHistory history = null; // the history item
  private DockManager taskRegistry = null; // task registry for the update history

  private String[] regexes = null; // if regex replacement is configured, here come the regexes
  private String[] replacements = null; // and the replacements

  private String[] refreshTables = null; // the list of updated tables



//---- Constructor and factory ------------------------------------------------

  /**
   * Constructor
   */

  @I18nBorders (strings =
  {
    @I18nString (key = "UPDATE_DATABASE",            value = "Updating Database"),
    @I18nString (key = "UPDATE_DATABASE_SUBTITLE",   value = "Please wait while %database% is being updated"),
    @I18nString (key = "UPDATE_PLEASE_WAIT",         value = "Please wait while the database is being updated..."),
    @I18nString (key = "UPDATE_SUCCESS",             value = "Database successfully updated"),
    @I18nString (key = "UPDATE_FAILED",              value = "Error: The database could not be updated!"),
    @I18nString (key = "UNEXPECTED_ERROR",           value = "Unexpected error, check log"),
    @I18nString (key = "CANCELLED",                  value = "Update was cancelled"),
    @I18nString (key = "INVALID_CONNECTOR",          value = "Connector is invalid"),
    @I18nString (key = "INVALID_SCHEMAPROPS",        value = "Schema properties are invalid"),
    @I18nString (key = "INVALID_ACTIONS",            value = "XML document with update actions is invalid"),
    @I18nString (key = "INVALID_DEPLOYPROPS",        value = "Application deploy properties are invalid"),
    @I18nString (key = "SCHEMA_UPTODATE",            value = "Database schema is up-to-date"),
    @I18nString (key = "SCHEMA_TOO_NEW",             value = "Database schema is too new, please update application first"),
    @I18nString (key = "INVALID_DBMANAGER",          value = "Database manager is invalid"),
    @I18nString (key = "UPDATING_PROPS_FAILED",      value = "Schema properties could not be updated"),
    @I18nString (key = "NOT_CONNECTED",              value = "Not connected with database"),
    @I18nString (key = "PROGRESS_ACTION",            value = "Processing action with version id %VERSIONID% (%COUNT% of %MAXCOUNT%)"),
    @I18nString (key = "PRE_UPDATE_SUCCESS",         value = "Pre-update actions successful"),
    @I18nString (key = "PRE_UPDATE_FAILED",          value = "Error: Pre-update actions could not be applied!"),
    @I18nString (key = "POST_UPDATE_SUCCESS",        value = "Post-update actions successful"),
    @I18nString (key = "POST_UPDATE_FAILED",         value = "Error: Post-update actions could not be applied!"),
    @I18nString (key = "PROGRESS_PRE_ACTIONS",       value = "Processing pre-update actions"),
    @I18nString (key = "PROGRESS_POST_ACTIONS",      value = "Processing post-update actions"),
    @I18nString (key = "CREATE_SCHEMAS_FAILED",      value = "Error: Schemas could not be created!"),
    @I18nString (key = "CREATE_SCHEMAS_SUCCESS",     value = "Schema creation successful"),
    @I18nString (key = "DATABASE",                   value = "database"),
    @I18nString (key = "EMBEDDED_NAME",              value = "Embedded Database"),
    @I18nString (key = "DATABASE_ERROR",             value = "Database error, check log")
  })

  public UpdateDatabaseTask ()
  {
    // At design time no registration is done, so the bean can be instantiated in a GUI builder.
    if (java.beans.Beans.isDesignTime ()) return;
    AppContext.register (this, UpdateDatabaseTask.class);
  }



  /**
   * The runnable
   */

  @Override
  public void run ()
  {
    // Valid configuration?

    if (!this.validateConfiguration ()) return;

    // Initializations

    Connection con = this.connector.getConnection ();

    boolean autoCommitState = false;
    // Set only once the current autocommit mode has been read, so finally restores only a
    // recorded mode.
    boolean autoCommitSet = false;

    // This return happens before the try block, so history is never created and the finally block
    // does not run for an unconnected source.
    if (!this.connector.isConnected ()) // not connected?
    {
      this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "NOT_CONNECTED"));
      return;
    }

    boolean success = false; // will be set to true if successful

    // Try to apply update

    try
    {
      // Update is possible at least

      this.reportStatus (1, AppContext.getString (UpdateDatabaseTask.class, "UPDATE_PLEASE_WAIT"));

      // Initializations

      String newVersion = this.updateActions.getFinalVersionId ();
      String oldVersion = this.schemaProps.getSchemaVersion ();

      String user = this.connector.getUser ();

      // History is created before the version checks and before oldVersion is normalised, so it
      // records the raw stored version, possibly null.
      this.history = new UpdateHistory (new Date (), user, newVersion, oldVersion);

      // A missing stored version means a fresh schema; "0" is used so getVersionRange starts from
      // the very first version.
      if (oldVersion == null) oldVersion = "0"; // convert to "0"

      if (oldVersion.equals (newVersion)) // same version?
      {
        this.reportStatus (2, AppContext.getString (UpdateDatabaseTask.class, "SCHEMA_UPTODATE"));
        autoCommitSet = false;
        return;
      }
      // When the DBMS manager reports the versions as incompatible, the mismatch is only logged
      // and the update proceeds. When they are compatible and this is a snapshot or preview build,
      // the update is refused as "too new".
      if (!this.dbManager.isCompatible (oldVersion, newVersion))
      {
        String rt = "Database schema needs update (currently " + oldVersion + ", application needs " + newVersion + ')';
        AppContext.log (Level.CONFIG, rt);
      }
      else
      {
        if ((HashUtil.isSnapshotBuild ()) || (HashUtil.isPreviewBuild ()))
        {
          this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "SCHEMA_TOO_NEW"));
          autoCommitSet = false;
          return;
        }
      }

      // Change autocommit mode

      autoCommitState = con.getAutoCommit ();
      autoCommitSet = true;
      // Autocommit is forced on so each executed statement is committed on its own; a later
      // failure does not roll back statements already run.
      con.setAutoCommit (true);

      // Create schemas (if not existing)

      success = this.connector.createSchemas (this.task.getSchemaDefinitions ()); // try to create schemas

      // Schema creation gates all following steps: every later block runs only while success is
      // still true.
      if (!success) this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "CREATE_SCHEMAS_FAILED"));
      else this.reportStatus (2, AppContext.getString (UpdateDatabaseTask.class, "CREATE_SCHEMAS_SUCCESS"));

      // Apply pre-update actions

      if (success)
      {
        DatabaseAction[] preActions = this.updateActions.getPreActions ();
        // An absent or empty pre-action list counts as success and leaves success unchanged.
        if ((preActions != null) && (preActions.length >= 1))
        {
          success = this.applyPreOrPostActions (con, preActions, true);
          if (!success) this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "PRE_UPDATE_FAILED"));
          else this.reportStatus (2, AppContext.getString (UpdateDatabaseTask.class, "PRE_UPDATE_SUCCESS"));
        }
      }

      // Get actions and apply them (if pre-actions were successful)

      if (success)
      {
        // Only the versions between the stored and the target version are applied, in the order
        // the updater returns them.
        DatabaseVersion[] actions = this.updateActions.getVersionRange (oldVersion, newVersion);
        success = this.applyActions (con, actions); // apply the actions
        if (!success) this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "UPDATE_FAILED"));
        else
        {
          // Refresh and notify run only after all versioned actions succeeded, before post-actions
          // run.
          this.connector.refreshTables (this.refreshTables); // refresh tables and views
          this.connector.notifyRefreshed (this.refreshTables);
        }
      }

      // Apply post-update actions

      if (success)
      {
        DatabaseAction[] postActions = this.updateActions.getPostActions ();
        if ((postActions != null) && (postActions.length >= 1))
        {
          success = this.applyPreOrPostActions (con, postActions, false);
          if (!success) this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "POST_UPDATE_FAILED"));
          else this.reportStatus (2, AppContext.getString (UpdateDatabaseTask.class, "POST_UPDATE_SUCCESS"));
        }
      }

      // Update schema properties (if update successful)

      if (success)
      {
        // The stored schema version is written only when every previous step succeeded, so a
        // failed run is retried from the old version next time.
        success = this.updateSchemaProperties (con);
        if (!success) this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "UPDATING_PROPS_FAILED"));
        else this.reportStatus (2, AppContext.getString (UpdateDatabaseTask.class, "UPDATE_SUCCESS"));
      }
    }
    catch (Exception e) // catch any exception
    {
      String className = e.getClass ().getName (); // name of class

      // Exceptions are matched by exact class name, so subclasses of SQLException or
      // InterruptedException fall through to the generic failure branch below.
      if (className.equals ("java.lang.InterruptedException")) // interrupted due to cancel request?
      {
        this.reportStatus (6, AppContext.getString (UpdateDatabaseTask.class, "CANCELLED"));
        // These returns leave success false, but the finally block still runs, restores autocommit
        // and stamps the history finish time.
        return;
      }
      if (className.equals ("java.sql.SQLException")) // database error?
      {
        this.reportStatus (5, AppContext.getString (UpdateDatabaseTask.class, "DATABASE_ERROR"));
        return;
      }

      this.reportStatus (5, AppContext.getString (UpdateDatabaseTask.class, "UPDATE_FAILED"));
      e.printStackTrace ();
    }
    finally // do finally
    {
      // Reset autocommit mode as it was before

      try
      {
        // Restore only when autocommit was actually touched or might have been; the early
        // "up-to-date" and "too new" returns clear autoCommitSet so the connection is left as
        // found.
        if (autoCommitSet) con.setAutoCommit (autoCommitState); // reset autocommit
      }
      catch (Exception e) { };

      // Save history (in registry)

      this.history.setFinished (new Date ());

      // The history is added to the registry only for successful runs; failed runs are only
      // reported through status messages.
      if ((success) && (this.taskRegistry != null)) // if applicable
      {
        // Initializations

        String unknown = AppContext.getString (ConnectionMessages.class, "UNKNOWN_CONNECTION");
        String dbLabel = unknown;

        try // try to resolve proper database name
        {
          // Any failure while resolving the name keeps the generic "unknown connection" label.
          dbLabel = this.connector.getDbManager ().getNameResolver (this.connector).resolve (unknown); // get connection name
        }
        catch (Exception e)
        {
        };

        // The comparison works because the resolver receives the unknown label as its default and
        // returns it unchanged when no name is found.
        if ((dbLabel.equals (unknown)) && (this.connector.isEmbedded ())) // no connection name found?
        {
          dbLabel = AppContext.getString (UpdateDatabaseTask.class, "EMBEDDED_NAME"); // use embedded db name
        }

        ImageIcon icon = this.connector.getIcon (); // get icon for database type

        String taskId = this.taskRegistry.addItem (new DockItem (dbLabel, icon, null, this.history, this.connector)); // add to registry
        this.taskRegistry.activate (taskId); // activate in registry
      }
    };
  }



  /**
   * Apply actions (normal updates between two versions)
   *
   * @param con the jdbc connection
   * @param actions the actions as array of version objects
   * @return flag indicating success of application
   */

  private boolean applyActions (Connection con, DatabaseVersion[] actions)
  {

    try // catch any exception
    {
      DatabaseMetaData dbmeta = con.getMetaData (); // the metadata
      String dbName = dbmeta.getDatabaseProductName (); // name of database
      String dbVersion = dbmeta.getDatabaseProductVersion ();

      // Example: upgrading from 3 to 6 with versions 4, 5 and 6 gives dbVersionCount 3 and
      // progress messages "1 of 3" through "3 of 3".
      int dbVersionCount = actions.length; // number of versions in range
      int dbVersionId = 1; // counter variable for version id

      String action_Section = "update";

      for (DatabaseVersion action : actions) // iterate over actions
      {
        // Report progress

        String versionId = action.getVersionId ();
        String message = AppContext.getString (UpdateDatabaseTask.class, "PROGRESS_ACTION");

        String[] vars = new String[] {"%VERSIONID%", "%COUNT%", "%MAXCOUNT%"};
        String[] values = new String[] {versionId, String.valueOf (dbVersionId), String.valueOf (dbVersionCount)};

        message = StringUtil.replaceAll (message, vars, values);

        this.task.setProgress (1L, dbVersionCount, dbVersionId); // update task information
        this.reportProgress (message); // report progress

        // Iterate over actions

        int actionId = 1;

        Object[] actionList = action.getActions (); // actions in the version

        for (Object item : actionList) // iterate over actions
        {
          if (item instanceof SqlGroup) // an SQL group (normal case)?
          {
            // Initializations

            SqlGroup sqlGroup  = (SqlGroup) item; // get SQL group item

            boolean required = sqlGroup.isRequired (); // check required attribute
            int conditions_Found = 0; // counter variable for found conditions applying to dbms

            String[] conditions = sqlGroup.getColumnNames (); // get condition classnames
            // A group with no conditions always applies; otherwise every condition checker must
            // accept it.
            boolean good_SqlGroup = ((conditions == null) || (this.checkConditions (sqlGroup))); // apply if conditions are ok

            if (good_SqlGroup) // if applicable
            {
              // Iterate over SQL statements

              SqlStatement[] sqlStatements = sqlGroup.getSqlStatements (); // get statements in group

              for (SqlStatement statement : sqlStatements) // iterate over SQL statements
              {
                // Initializations

                String sql_DbName = statement.getDbName ();
                String sql_DbNameRegex = statement.getDbNameRegex ();
                String sql_DbVersion = statement.getDbVersion ();
                String sql_DbVersionRegex = statement.getDbVersionRegex ();
                String[] sqlConditions = statement.getColumnNames ();

                // Apply SQL block?

                boolean good_SqlStatement = (sql_DbName == null) && (sql_DbNameRegex == null) && (sql_DbVersion == null) && (sql_DbVersionRegex == null) && ((sqlConditions == null) || (sqlConditions.length == 0));

                if (!good_SqlStatement) // apply based on attributes?
                {
                  // Selectors are alternatives: the first matching attribute (name, name regex,
                  // version, version regex, then condition classes) selects the statement, so any
                  // single match is enough.
                  if ((sql_DbName != null) && (sql_DbName.equals (dbName))) good_SqlStatement = true;
                  else if ((sql_DbNameRegex != null) && (StringUtil.matchesRegex (dbName, sql_DbNameRegex))) good_SqlStatement = true;
                  else if ((sql_DbVersion != null) && (sql_DbVersion.equals (dbVersion))) good_SqlStatement = true;
                  else if ((sql_DbVersionRegex != null) && (StringUtil.matchesRegex (dbVersion, sql_DbVersionRegex))) good_SqlStatement = true;
                  else good_SqlStatement =  ((sqlConditions != null) && (sqlConditions.length > 0) && (this.checkConditions (statement)));
                }

                if (good_SqlStatement) // apply block?
                {
                  // Initializations

                  ++conditions_Found; // count one more corresponding condition

                  final boolean failOnError = statement.isFailOnError (); // fail on error attribute

                  String[] sqls = statement.getStatements (); // get SQL statements

                  try // execute the SQLs
                  {
                    // Try to execute SQLs

                    for (String s : sqls) // iterate over SQL statements
                    {
                      // Only whole entries starting with a comment marker are skipped; comments
                      // inside a statement are passed to the database.
                      if ((s.startsWith ("//")) || (s.startsWith ("/*"))) // comment?
                      {
                        continue; // skip
                      }

                      String sql = this.connector.resolveVariables (s); // resolve variables

                      // Regex replacement is applied after variable resolution, so replacement
                      // patterns see the resolved SQL text.
                      if ((this.regexes != null) && (this.replacements != null)) // if regex replacement is configured
                      {
                        sql = StringUtil.replaceAll (sql, this.regexes, this.replacements); // do replace
                      }

                      SqlExecutor.executeSql (con, sql); // execute statement
                    }

                    // Update history

                    UpdateRecord ur = new UpdateRecord (dbVersionId, action_Section, action.getVersionId (), actionId, "sql", statement.getDescription (), 1);
                    this.history.add (ur);
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();

                    if (failOnError) // fail on error?
                    {
                      // Update history

                      UpdateRecord ur = new UpdateRecord (dbVersionId, action_Section, action.getVersionId (), actionId, "sql", statement.getDescription (), 3);
                      this.history.add (ur);

                      // Returning aborts the whole version range; statements already executed stay
                      // committed because autocommit is on.
                      return false; // fail
                    }
                    String uSearch = "Error of SQL group #" + actionId + " of action " + versionId + " was ignored (failonerror=no)";
                    AppContext.log (Level.WARNING, uSearch); // log error

                    // Update history

                    UpdateRecord ur = new UpdateRecord (dbVersionId, action_Section, action.getVersionId (), actionId, "sql", statement.getDescription (), 2);
                    this.history.add (ur);
                  }
                }
                else // not good for us
                {
                  // Update history (unselected item)

                  UpdateRecord ur = new UpdateRecord (dbVersionId, action_Section, action.getVersionId (), actionId, "sql", statement.getDescription (), -1);
                  this.history.add (ur);
                }
              }

              // Required item?

              if ((conditions_Found == 0) && (required))
              {
                String uSearch = "Required SQL group #" + actionId + " of action " + versionId + " did not match";
                AppContext.log (Level.CONFIG, uSearch); // log error

                return false; // fail
              }
            }
          }
          else if (item instanceof TaskGroup) // a task group?
          {
            // Initializations

            TaskGroup taskGroup = (TaskGroup) item; // get task group item
            int conditions_Found = 0; // counter variable for found conditions applying to dbms
            boolean required = taskGroup.isRequired (); // check required attribute

            String[] conditions = taskGroup.getColumnNames (); // get condition classnames
            boolean good_TaskGroup = ((conditions == null) || (this.checkConditions (taskGroup))); // apply if conditions are ok

            if (good_TaskGroup) // if applicable
            {
              // Iterate over tasks

              TaskItem[] tasks = taskGroup.getTasks ();

              for (TaskItem task : tasks) // iterate over task
              {
                // Initializations

                String task_DbName = task.getDbName ();
                String task_DbNameRegex = task.getDbNameRegex ();
                String task_DbVersion = task.getDbVersion ();
                String task_DbVersionRegex = task.getDbVersionRegex ();
                String[] taskConditions = task.getColumnNames ();

                // Apply task block?

                boolean good_Task = (task_DbName == null) && (task_DbNameRegex == null) && (task_DbVersion == null) && (task_DbVersionRegex == null) && ((taskConditions == null) || (taskConditions.length == 0));

                if (!good_Task) // apply based on attributes?
                {
                  if ((task_DbName != null) && (task_DbName.equals (dbName))) good_Task = true;
                  else if ((task_DbNameRegex != null) && (StringUtil.matchesRegex (dbName, task_DbNameRegex))) good_Task = true;
                  else if ((task_DbVersion != null) && (task_DbVersion.equals (dbVersion))) good_Task = true;
                  else if ((task_DbVersionRegex != null) && (StringUtil.matchesRegex (dbVersion, task_DbVersionRegex))) good_Task = true;
                  else good_Task = ((taskConditions != null) && (taskConditions.length > 0) && (this.checkConditions (task)));
                }

                if (good_Task) // apply block?
                {
                  // Initializations

                  ++conditions_Found; // count one more corresponding condition

                  final boolean failOnError = task.isFailOnError (); // fail on error attribute

                  boolean procOK = false;

                  try
                  {
                    // Create data importer

                    DataImporter importer = (DataImporter) Class.forName (task.getClassName ()).newInstance (); // create importer
                    importer.setColumnNames (task.getColumnNames ()); // give column names

                    Properties parameters = task.getParameters (); // get task parameters
                    // Parameters go through the same variable resolution and regex replacement as
                    // SQL text.
                    parameters = this.resolveProperties (parameters);

                    // Run task

                    procOK = importer.importData (this.connector, con, parameters);
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }

                  if (!procOK) // an error occured
                  {
                    if (failOnError) // fail on error?
                    {
                      // Update history

                      UpdateRecord ur = new UpdateRecord (dbVersionId, action_Section, action.getVersionId (), actionId, "task", task.getDescription (), 3);
                      this.history.add (ur);

                      return false; // fail
                    }
                    String uSearch = "Error of task group # " + actionId + " of action " + versionId + " was ignored (failonerror=no)";
                    AppContext.log (Level.WARNING, uSearch); // log warning

                    // Update history

                    UpdateRecord ur = new UpdateRecord (dbVersionId, action_Section, action.getVersionId (), actionId, "task", task.getDescription (), 2);
                    this.history.add (ur);
                  }
                  else // no error
                  {
                    // Update history

                    UpdateRecord ur = new UpdateRecord (dbVersionId, action_Section, action.getVersionId (), actionId, "task", task.getDescription (), 1);
                    this.history.add (ur);
                  }
                }
                else // task not selected
                {
                  // Update history (unselected item)

                  UpdateRecord ur = new UpdateRecord (dbVersionId, action_Section, action.getVersionId (), actionId, "task", task.getDescription (), -1);
                  this.history.add (ur);
                }
              }

              // Required item?

              if ((conditions_Found == 0) && (required))
              {
                String uSearch = "Required task group #" + actionId + " of action " + versionId + " did not match";
                AppContext.log (Level.CONFIG, uSearch); // log error

                return false; // fail
              }
            }
          }

          // actionId counts every item in the version, including skipped groups and items that are
          // neither SQL nor task groups, so numbers in history and logs match the item position.
          ++actionId; // increment and ready for next action
        }

        ++dbVersionId; // update progress
      }

      return true; // success, we are done
    }
    catch (Exception e) // if catch any exception
    {
      e.printStackTrace ();
    }
    return false; // error
  }



  /**
   * Apply pre- or post update steps to specified connection.
   *
   * @param con the jdbc connection.
   * @param actions the pre- or post-update actions
   * @param preUpdate flag indicating wether this is a pre- or post-update
   * @return flag indicating success of application.
   */

  private boolean applyPreOrPostActions (Connection con, DatabaseAction[] actions, boolean preUpdate)
  {
    // Initializations

    try // catch any exception
    {
      DatabaseMetaData dbmeta = con.getMetaData (); // the metadata
      String dbName = dbmeta.getDatabaseProductName (); // name of database
      String dbVersion = dbmeta.getDatabaseProductVersion ();

      String message = AppContext.getString (UpdateDatabaseTask.class, "PROGRESS_PRE_ACTIONS");
      String action_Section = "pre";

      if (!preUpdate) // not a pre-update?
      {
        message = AppContext.getString (UpdateDatabaseTask.class, "PROGRESS_POST_ACTIONS");
        action_Section = "post";
      }

      this.reportProgress (message); // report progress

      // Declare fields

      int actionId = 1; // counter variable for actions

      // Iterate over actions

      for (DatabaseAction action : actions) // iterate over actions
      {
        // Progress here counts pre- or post-actions, not database versions; example: the second of
        // three post-actions reports 2 of 3.
        this.task.setProgress (1L, actions.length, actionId); // update task information

        Object[] actionList = action.getActions (); // actions in the version

        int groupId = 1; // counter for groups

        for (Object item : actionList) // iterate over actions
        {
          if (item instanceof SqlGroup)
          {
            // Initializations

            SqlGroup sqlGroup  = (SqlGroup) item; // get SQL group item

            boolean required = sqlGroup.isRequired (); // check required attribute
            int conditions_Found = 0; // counter variable for found conditions applying to dbms

            String[] conditions = sqlGroup.getColumnNames (); // get condition classnames
            boolean good_SqlGroup = ((conditions == null) || (this.checkConditions (sqlGroup))); // apply if conditions are ok

            if (good_SqlGroup) // if applicable
            {
              // Iterate over SQL statements

              SqlStatement[] sqlStatements = sqlGroup.getSqlStatements (); // get statements in group

              for (SqlStatement statement : sqlStatements) // iterate over SQL statements
              {
                // Initializations

                String sql_DbName = statement.getDbName ();
                String sql_DbNameRegex = statement.getDbNameRegex ();
                String sql_DbVersion = statement.getDbVersion ();
                String sql_DbVersionRegex = statement.getDbVersionRegex ();
                String[] sqlConditions = statement.getColumnNames ();

                // Apply SQL block?

                boolean good_SqlStatement = (sql_DbName == null) && (sql_DbNameRegex == null) && (sql_DbVersion == null) && (sql_DbVersionRegex == null) && ((sqlConditions == null) || (sqlConditions.length == 0));

                if (!good_SqlStatement) // apply based on attributes?
                {
                  if ((sql_DbName != null) && (sql_DbName.equals (dbName))) good_SqlStatement = true;
                  else if ((sql_DbNameRegex != null) && (StringUtil.matchesRegex (dbName, sql_DbNameRegex))) good_SqlStatement = true;
                  else if ((sql_DbVersion != null) && (sql_DbVersion.equals (dbVersion))) good_SqlStatement = true;
                  else if ((sql_DbVersionRegex != null) && (StringUtil.matchesRegex (dbVersion, sql_DbVersionRegex))) good_SqlStatement = true;
                  else good_SqlStatement =  ((sqlConditions != null) && (sqlConditions.length > 0) && (this.checkConditions (statement)));
                }

                if (good_SqlStatement) // apply block?
                {
                  // Initializations

                  ++conditions_Found; // count one more corresponding condition

                  final boolean failOnError = statement.isFailOnError (); // fail on error attribute

                  String[] statements = statement.getStatements (); // get the statements

                  try // execute the SQLs
                  {
                    // Unlike the versioned actions, pre- and post-action statements are not
                    // checked for leading comment markers; every entry is executed.
                    for (String s : statements) // iterate over SQL statements
                    {
                      String statement_Str = this.connector.resolveVariables (s); // resolve variables

                      if ((this.regexes != null) && (this.replacements != null)) // if regex replacement is configured
                      {
                        statement_Str = StringUtil.replaceAll (statement_Str, this.regexes, this.replacements); // do replace
                      }

                      SqlExecutor.executeSql (con, statement_Str); // execute statement
                    }

                    // Update history

                    UpdateRecord ur = new UpdateRecord (actionId, action_Section, null, groupId, "sql", statement.getDescription (), 1);
                    this.history.add (ur);
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();

                    if (failOnError) // fail on error?
                    {
                      // Update history

                      UpdateRecord ur = new UpdateRecord (actionId, action_Section, null, groupId, "sql", statement.getDescription (), 3);
                      this.history.add (ur);

                      return false; // fail
                    }
                    String uSearch = "Error of SQL group #" + groupId + " of " + action_Section + "-update action was ignored (failonerror=no)";
                    AppContext.log (Level.WARNING, uSearch); // log error

                    // Update history

                    UpdateRecord ur = new UpdateRecord (actionId, action_Section, null, groupId, "sql", statement.getDescription (), 2);
                    this.history.add (ur);
                  }
                }
                else // not good for us
                {
                  // Update history (unselected item)

                  UpdateRecord ur = new UpdateRecord (actionId, action_Section, null, groupId, "sql", statement.getDescription (), -1);
                  this.history.add (ur);
                }
              }

              // Required item?

              if ((conditions_Found == 0) && (required))
              {
                String uSearch = "Required SQL group #" + groupId + " of " + action_Section + "-update action did not match";
                AppContext.log (Level.CONFIG, uSearch); // log error

                return false; // fail
              }
            }
          }
          else if (item instanceof TaskGroup) // a task group?
          {
            // Initializations

            TaskGroup taskGroup = (TaskGroup) item; // get task group item
            int conditions_Found = 0; // counter variable for found conditions applying to dbms
            boolean required = taskGroup.isRequired (); // check required attribute

            String[] conditions = taskGroup.getColumnNames (); // get condition classnames
            boolean good_TaskGroup = ((conditions == null) || (this.checkConditions (taskGroup))); // apply if conditions are ok

            if (good_TaskGroup) // if applicable
            {
              // Iterate over tasks

              TaskItem[] tasks = taskGroup.getTasks ();

              for (TaskItem task : tasks) // iterate over task
              {
                // Initializations

                String task_DbName = task.getDbName ();
                String task_DbNameRegex = task.getDbNameRegex ();
                String task_DbVersion = task.getDbVersion ();
                String task_DbVersionRegex = task.getDbVersionRegex ();
                String[] taskConditions = task.getColumnNames ();

                // Apply task block?

                boolean good_Task = (task_DbName == null) && (task_DbNameRegex == null) && (task_DbVersion == null) && (task_DbVersionRegex == null) && ((taskConditions == null) || (taskConditions.length == 0));

                if (!good_Task) // apply based on attributes?
                {
                  if ((task_DbName != null) && (task_DbName.equals (dbName))) good_Task = true;
                  else if ((task_DbNameRegex != null) && (StringUtil.matchesRegex (dbName, task_DbNameRegex))) good_Task = true;
                  else if ((task_DbVersion != null) && (task_DbVersion.equals (dbVersion))) good_Task = true;
                  else if ((task_DbVersionRegex != null) && (StringUtil.matchesRegex (dbVersion, task_DbVersionRegex))) good_Task = true;
                  else good_Task = ((taskConditions != null) && (taskConditions.length > 0) && (this.checkConditions (task)));
                }

                if (good_Task) // apply block?
                {
                  // Initializations

                  ++conditions_Found; // count one more corresponding condition

                  final boolean failOnError = task.isFailOnError (); // fail on error attribute

                  boolean procOK = false;

                  try // try to run the task
                  {
                    // Create data importer

                    DataImporter importer = (DataImporter) Class.forName (task.getClassName ()).newInstance (); // create importer
                    importer.setColumnNames (task.getColumnNames ()); // give column names

                    Properties parameters = task.getParameters (); // get task parameters
                    parameters = this.resolveProperties (parameters);

                    // Run task

                    procOK = importer.importData (this.connector, con, parameters);
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }

                  if (!procOK) // an error occured
                  {
                    if (failOnError) // fail on error?
                    {
                      // Update history

                      UpdateRecord ur = new UpdateRecord (actionId, action_Section, null, groupId, "task", task.getDescription (), 3);
                      this.history.add (ur);

                      return false; // fail
                    }
                    String uSearch = "Error of task group #" + groupId + " of " + action_Section + "-update action was ignored (failonerror=no)";
                    AppContext.log (Level.WARNING, uSearch); // log warning

                    // Update history

                    UpdateRecord ur = new UpdateRecord (actionId, action_Section, null, groupId, "task", task.getDescription (), 2);
                    this.history.add (ur);
                  }
                  else // no error
                  {
                    // Update history

                    UpdateRecord ur = new UpdateRecord (actionId, action_Section, null, groupId, "task", task.getDescription (), 1);
                    this.history.add (ur);
                  }
                }
                else // task not selected
                {
                  // Update history (unselected item)

                  UpdateRecord ur = new UpdateRecord (actionId, action_Section, null, groupId, "task", task.getDescription (), -1);
                  this.history.add (ur);
                }
              }

              // Required item?

              if ((conditions_Found == 0) && (required))
              {
                String uSearch = "Required task group #" + groupId + " of " + action_Section + "-update action did not match";
                AppContext.log (Level.CONFIG, uSearch); // log error

                return false; // fail
              }
            }
          }

          ++groupId; // increment group counter
        }

        ++actionId; // ready for next action
      }

      return true; // success
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false; // error
  }



  /**
   * Update schema properties table
   *
   * @param con the JDBC connection to use
   * @return flag indicating success of operation
   */

  private boolean updateSchemaProperties (Connection con)
  {
    try // catch any exception
    {
      // Update properties

      Properties props = this.schemaProps.getProperties (); // get properties
      // All existing schema properties are dropped, so any extra keys stored earlier are not kept.
      props.clear (); // delete all schema properties

      // The stored version is the updater's final version id, the version run updates to.
      props.setProperty ("db.lf.schema.version", this.updateActions.getFinalVersionId ()); // new version
      props.setProperty ("db.lf.schema.updated", SchemaVersion.DATE_FORMAT.format (new Date ())); // update date
      props.setProperty ("db.lf.schema.user", this.connector.getUser ()); // user name
      props.setProperty ("db.lf.app.name", this.deployProps.getAppName ()); // app name
      props.setProperty ("db.lf.app.version", this.deployProps.getAppVersion ()); // app version
      props.setProperty ("db.lf.app.build", this.deployProps.getAppBuild ()); // app build

      // Save as database table

      String SQL = AppContext.getSql (UpdateDatabaseTask.class, "SCHEMAPROP", this.connector);
      // The table placeholder is wrapped in percent signs so prepareQuery can substitute the table
      // name for this connector.
      SQL = SQL.replaceAll ("(%table%)", '%' + this.tableName + '%');
      SQL = this.connector.prepareQuery (SQL, this.tableName);

      this.schemaProps.save (con, this.tableName); // save to database and report back
      return true; // success
    }
    catch (Exception e) // catch any exception
    {
      e.printStackTrace ();
      return false;
    }
  }



  /**
   * Resolve properties
   *
   * @param properties the properties to resolve
   * @return dependent properties
   */

  private Properties resolveProperties (Properties properties)
  {
    // Initializations

    Properties retProps = new Properties ();

    // Only keys held directly in this Properties object are read; defaults chained into it are not
    // copied.
    Enumeration keys = properties.keys ();

    // Resolve properties

    while (keys.hasMoreElements ())
    {
      // Keys are assumed to be strings; a non-string key would throw ClassCastException here.
      String key = (String) keys.nextElement ();
      String value = properties.getProperty (key);

      value = this.connector.resolveVariables (value);

      if ((this.regexes != null) && (this.replacements != null)) // if regex replacement is configured
      {
        value = StringUtil.replaceAll (value, this.regexes, this.replacements); // do replace
      }

      retProps.setProperty (key, value);
    }
    return retProps; // return
  }



  /**
   * Check conditions
   *
   * @param holder the column names holder to check conditions
   * @return flag indicating success of operation
   */

  private boolean checkConditions (ColumnNamesHolder holder)
  {
    // Initializations

    String[] conditionClasses = holder.getColumnNames ();

    // Iterate over condition classes

    if (conditionClasses != null)
    {
      // Every condition class must accept the holder; the first rejection returns false.
      for (String name : conditionClasses) // iterate over condition class names
      {
        try // really check conditions
        {
          Class<?> clazz = Class.forName (name); // get class instance
          ConditionChecker checker = (ConditionChecker) clazz.newInstance ();

          // Check result

          if (!checker.check (holder, this)) return false; // as soon as one is not ok: return false
        }

        // Ignore exceptions

        catch (Exception e)
        {
          // A condition class that cannot be loaded, instantiated or run is ignored and counts as
          // passed.
          e.printStackTrace ();
        }
      }
    }

    return true; // all conditions are ok
  }



//---- Property accessors -----------------------------------------------------

  /**
   * Get the upload task
   *
   * @return the upload task
   */

  public UploadTask getTask ()
  {
    return (this.task);
  }



  /**
   * Get the database connector
   *
   * @return the database connector
   */

  public DatabaseSource getConnector ()
  {
    return (this.connector);
  }



  /**
   * Get the schema properties
   *
   * @return the schema properties
   */

  public SchemaVersion getSchemaProps ()
  {
    return (this.schemaProps);
  }



  /**
   * Get the update actions
   *
   * @return the update actions
   */

  public DatabaseUpdater getUpdateActions ()
  {
    return (this.updateActions);
  }



  /**
   * Get the deploy properties
   *
   * @return the deploy properties
   */

  public BuildInfo getDeployProps ()
  {
    return (this.deployProps);
  }



  /**
   * Get dbms manager
   *
   * @return the dbms manager
   */

  public DbManager getDbManager ()
  {
    return (this.dbManager);
  }



  /**
   * Get table name
   *
   * @return the table name
   */

  public String getTableName ()
  {
    return (this.tableName);
  }



  /**
   * Get the history for this update
   *
   * @return the history
   */

  public UpdateHistory getHistory ()
  {
    return (this.history);
  }



  /**
   * Get task registry
   *
   * @return the task registry
   */

  public DockManager getTaskRegistry ()
  {
    return (this.taskRegistry);
  }



  /**
   * Get regexes for replacement
   *
   * @return regexes for replacement
   */

  public String[] getRegexes ()
  {
    return (this.regexes);
  }



  /**
   * Get replacements
   *
   * @return replacements
   */

  public String[] getReplacements ()
  {
    return (this.replacements);
  }



  /**
   * Get refresh tables
   *
   * @return the refresh tables
   */

  public String[] getRefreshTables ()
  {
    return (this.refreshTables);
  }



//---- Private helpers --------------------------------------------------------

  /**
   * Report status
   *
   * @param status the status
   * @param message the message to report
   */

  private void reportStatus (int status, String message)
  {
    // Status codes are passed through unchanged to the upload task; this class uses 1 for started,
    // 2 for an informational step, 4 for a refusal or failed step, 5 for an exception and 6 for
    // cancellation. Each message is terminated with a line separator so successive messages stay
    // on separate lines.
    if (this.task != null) this.task.setStatus (status, message + HashUtil.LINE_SEPARATOR);
  }



  /**
   * Report progress
   *
   * @param message the message to report
   */

  private void reportProgress (String message)
  {
    if (this.task != null) this.task.addMessage (message + HashUtil.LINE_SEPARATOR);
  }



  /**
   * Report message
   *
   * @param message the message to report
   */

  private void reportMessage (String message)
  {
    if (this.task != null) this.task.addMessage (message);
  }



  /**
   * Validate internal configuration
   */

  private boolean validateConfiguration ()
  {
    // Validate connector

    try
    {
      // A null connector throws here and is reported as an invalid connector as well.
      boolean isValid = this.connector.isValid ();
      if (!isValid) throw new IllegalArgumentException ();
    }
    catch (Exception e)
    {
      this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "INVALID_CONNECTOR"));
      return (false);
    }

    // Validate schema properties

    if (this.schemaProps == null)
    {
      this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "INVALID_SCHEMAPROPS"));
      return (false);
    }

    // Validate update actions

    if ((this.updateActions == null) || (!this.updateActions.isValid()))
    {
      this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "INVALID_ACTIONS"));
      return (false);
    }

    // Validate deploy properties

    if ((this.deployProps == null) || (this.deployProps.getSchemaVersion() == null))
    {
      this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "INVALID_DEPLOYPROPS"));
      return (false);
    }

    // Validate dbms manager

    if (this.dbManager == null)
    {
      this.reportStatus (4, AppContext.getString (UpdateDatabaseTask.class, "INVALID_DBMANAGER"));
      return (false);
    }

    return (true); // all ok
  }



//---- Static methods ---------------------------------------------------------

  /**
   * Create asynchronous task which updates the database
   *
   * @param icon the dialog icon to use
   * @param frameName the frame name
   * @param connector the database connector
   * @param schemaProps the schema properties
   * @param updateActions the update actions
   * @param regexes regular expressions for replacing in sql statements / tasks
   * @param replacements replacements for above regular expressions
   * @param deployProps the deploy properties for the application
   * @param tableName the table name for the schema properties
   * @param taskRegistry if set, task is reported to this registry
   * @param refreshTables the list of tables / views to refresh after update
   * @param creates flag passed on to the task
   * @return the task ready for execution
   */

  public static UploadTask createUpdateTask (Icon icon,

    String frameName,

    DatabaseSource connector,
    SchemaVersion schemaProps,
    DatabaseUpdater updateActions,

    String[] regexes,
    String[] replacements,

    BuildInfo deployProps,
    String tableName,
    DockManager taskRegistry,

    String[] refreshTables,
    boolean creates)
  {
    // Check parameters

    if ((regexes != null) && (replacements != null) && (regexes.length != replacements.length))
    {
      throw new IllegalArgumentException ("Parameters regex and replacements are invalid");
    }

    // Build dialog name

    final int uniqueId = IdGenerator.nextId ();

    final String title = AppContext.getString (UpdateDatabaseTask.class, "UPDATE_DATABASE");

    // When the DBMS manager gives no database name, the generic word "database" is inserted into
    // the subtitle.
    String subTitle = connector.getDbManager().getDatabaseName (connector);
    subTitle = AppContext.getString (UpdateDatabaseTask.class, "UPDATE_DATABASE_SUBTITLE").replaceAll ("(%database%)",
      subTitle != null ? subTitle : AppContext.getString (UpdateDatabaseTask.class, "DATABASE"));

    // Build internal parameters

    final String appName = "[commons] Database Updater";

    final boolean asDialog = false;

    final boolean showTask = true;
    final int totalWork = -1;

    final boolean indefiniteProgress = true; // use an indefinite progressbar

    final boolean showIcon = true; // show progressbar icon
    final boolean resizable = false;
    final boolean closeable = false;
    final boolean alwaysOnTop = false;

    // Use standard edit icon

    if (icon == null) icon = IconLoader.load (UpdateDatabaseTask.editIcon.toString ());

    // Create task and set values

    UpdateDatabaseTask updateTask = new UpdateDatabaseTask (); // create update task

    // The task runs this object as its runnable, and this object reports status back through the
    // same task.
    updateTask.task = new UploadTask (updateTask, title, subTitle, appName, uniqueId, asDialog,

      showTask, totalWork, indefiniteProgress,

      icon, showIcon, resizable, closeable, alwaysOnTop, frameName, creates); // get task

    updateTask.connector = connector;
    updateTask.schemaProps = schemaProps;
    updateTask.updateActions = updateActions;

    updateTask.regexes = regexes;
    updateTask.replacements = replacements;

    updateTask.deployProps = deployProps;
    // The DBMS manager always comes from the connector; a separate one cannot be supplied.
    updateTask.dbManager = connector.getDbManager ();

    updateTask.tableName = tableName;
    updateTask.taskRegistry = taskRegistry;

    updateTask.refreshTables = refreshTables;

    // Registration under a fixed key means each newly created update task replaces the one
    // registered before.
    AppContext.register ("Commons_UpdateDatabaseTask", updateTask.task); // register task for later use

    return (updateTask.task); // and return it
  }
}
