package com.lf.commons.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The table of schema properties: one row per key, columns SPKEY and SPVALUE.
 */
public final class SchemaPropertyTable
{
  private SchemaPropertyTable ()
  {
  }

  /**
   * Read all rows
   *
   * @param con the connection
   * @param table the name of the table, may be prefixed with its schema
   * @return the rows with columns SPKEY and SPVALUE
   */
  public static ResultSet query (Connection con, String table) throws SQLException
  {
    // Read-only concurrency: rows cannot be changed through this result set.
    return (queryUpdatable (con, table, ResultSet.CONCUR_READ_ONLY));
  }

  /**
   * Read all rows for changing them
   *
   * @param con the connection
   * @param table the name of the table, may be prefixed with its schema
   * @param concurrency e.g. ResultSet.CONCUR_UPDATABLE
   * @return the rows with columns SPKEY and SPVALUE
   */
  public static ResultSet queryUpdatable (Connection con, String table, int concurrency) throws SQLException
  {
    // Forward only, so rows can be read once, in order. The table name goes into the SQL as given.
    // The caller owns the result set and its statement.
    return (con.createStatement (ResultSet.TYPE_FORWARD_ONLY, concurrency).executeQuery ("select SPKEY, SPVALUE from " + table));
  }
}
