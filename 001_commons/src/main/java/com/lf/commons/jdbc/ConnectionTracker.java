package com.lf.commons.jdbc;

/**
 * The database context under the name the Derby classes give it (they register their
 * connections here).
 */
public class ConnectionTracker extends DatabaseContext
{
}
