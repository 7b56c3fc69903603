package com.lf.commons.db.embedded;

/**
 * Names the embedded database engine as driver of a connection definition; such a connection
 * is served by starting the engine in this process.
 */
public final class EmbeddedDriver
{
  /**
   * Private constructor: no instances are made outside this class.
   */
  private EmbeddedDriver ()
  {
  }
}
