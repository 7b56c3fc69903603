package com.lf.commons.db;

import com.lf.commons.config.Settings;
import com.lf.commons.database.ConnectionManager;

/**
 * A connection definition: a named set of settings (VAR_CONNECTION_NAME, VAR_DRIVER, PARAM_DB_*)
 * held by a connection manager under a session name.
 */
public class Connection
{
  private final String session;
  private final Settings config;
  private final ConnectionManager manager;
  /**
   * Every new definition starts as temporary; only setTemporary(false) makes it lasting.
   */
  private boolean temporary = true;

  /**
   * Constructor
   *
   * @param session the session name given by the manager
   * @param config the settings
   * @param manager the manager
   */
  public Connection (String session, Settings config, ConnectionManager manager)
  {
    this.session = session;
    this.config = config;
    this.manager = manager;
  }

  /**
   * Mark the definition as temporary (not to be kept) or lasting
   */
  public void setTemporary (boolean temporary)
  {
    this.temporary = temporary;
  }

  /**
   * Get the name of the connection (VAR_CONNECTION_NAME)
   */
  public String getName (String defaultName)
  {
    return ((String) this.config.get ("VAR_CONNECTION_NAME", String.class, defaultName));
  }

  /**
   * Get the settings of the connection
   */
  public Settings getConfig ()
  {
    // Returns the held settings object itself, so changes made through it change this definition.
    return (this.config);
  }

  /**
   * Get the name of the driver class (VAR_DRIVER)
   */
  public String getDriver (String defaultDriver)
  {
    return ((String) this.config.get ("VAR_DRIVER", String.class, defaultDriver));
  }
}
