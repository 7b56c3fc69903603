package com.lf.commons.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Executes SQL statements given as text.
 */
public final class SqlExecutor
{
  private SqlExecutor ()
  {
  }

  /**
   * Execute one statement
   *
   * @param con the connection
   * @param sql the statement
   * @throws SQLException if it fails
   */
  public static void executeSql (Connection con, String sql) throws SQLException
  {
    // The statement is closed on leaving, also when execute throws; any results of the SQL are
    // discarded.
    try (Statement stmt = con.createStatement ())
    {
      stmt.execute (sql);
    }
  }
}
