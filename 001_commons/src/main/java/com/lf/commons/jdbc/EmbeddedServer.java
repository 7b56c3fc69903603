package com.lf.commons.jdbc;

/**
 * A database engine running in this process, administered for the database source class it
 * serves.
 */
public interface EmbeddedServer
{
	/** The name of the {@link DatabaseSource} class this server serves */
	String getDatabaseClassName();

	/**
	 * Whether the database is booted now; start and stop report their own success separately.
	 */
	boolean isStarted();

	/** Boot the database; true on success */
	boolean start();

	/** Shut the database down; true on success */
	boolean stop();

	/** Write a checkpoint; true on success */
	boolean checkpoint();

	/** Freeze the database for a backup of its files; true on success */
	boolean freeze();

	/** End a freeze; true on success */
	boolean unfreeze();

	/** Set the password of a user; true on success */
	boolean changePassword(String aUser, String aPassword);
}
