package com.lf.commons.db;

import com.lf.commons.jdbc.DatabaseSource;

/**
 * Knows what the update code needs about a database: how schema versions compare and how the
 * database and its connection are named.
 */
public class DbManager
{
  /**
   * Finds a name, falling back to a default
   */
  public interface NameResolver
  {
    /**
     * @param defaultName the name to return if none is found
     * @return the name found or the default
     */
    String resolve (String defaultName);
  }

  /**
   * Check whether a stored schema version serves an application that needs another version,
   * i.e. whether it is not older. Versions compare part by part at dots, numerically where both
   * parts are numbers ("1.10" is after "1.9").
   *
   * @param oldVersion the stored version
   * @param newVersion the version the application needs
   * @return true if the stored version is the same or newer
   */
  public boolean isCompatible (String oldVersion, String newVersion)
  {
    String[] a = oldVersion.split ("\\.");
    String[] b = newVersion.split ("\\.");
    for (int i = 0; i < Math.max (a.length, b.length); i++)
    {
      // A missing part counts as "0", so "1.2" and "1.2.0" are equal and the result is true.
      String x = (i < a.length) ? a[i] : "0";
      String y = (i < b.length) ? b[i] : "0";
      // Parts of digits only compare as numbers, so "10" is after "9". Any other part compares as
      // text, so "1a" sorts before "9".
      int c = (x.matches ("\\d+") && y.matches ("\\d+")) ? Long.compare (Long.parseLong (x), Long.parseLong (y)) : x.compareTo (y);
      if (c != 0) return (c > 0);
    }
    // All parts are equal: the same version counts as compatible.
    return (true);
  }

  /**
   * Get a resolver for the name of the connection (VAR_CONNECTION_NAME of the source's
   * configuration)
   */
  public NameResolver getNameResolver (DatabaseSource source)
  {
    return (defaultName ->
    {
      String name = source.resolveVariables ("%VAR_CONNECTION_NAME%");
      // A result equal to the unreplaced placeholder counts as no name set, and the default is
      // returned.
      return (name.equals ("%VAR_CONNECTION_NAME%") ? defaultName : name);
    });
  }

  /**
   * Get the product name of the connected database
   *
   * @return the name, or null if not connected
   */
  public String getDatabaseName (DatabaseSource source)
  {
    try
    {
      return (source.isConnected () ? source.getConnection ().getMetaData ().getDatabaseProductName () : null);
    }
    catch (Exception e)
    {
      // A failure reading the metadata counts as not connected: null instead of an exception.
      return (null);
    }
  }
}
