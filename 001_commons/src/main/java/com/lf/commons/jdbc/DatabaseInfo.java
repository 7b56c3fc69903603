package com.lf.commons.jdbc;

import javax.swing.ImageIcon;

/**
 * Describes a kind of database source for selection: its class, label, icon and whether its
 * driver is available.
 */
public class DatabaseInfo
{
	private final String className;
	private final String label;
	private final ImageIcon icon;
	private final boolean available;

	/**
	 * All fields are final; the description is fixed at construction.
	 */
	public DatabaseInfo(String className, String label, ImageIcon icon, boolean available)
	{
		this.className = className;
		this.label = label;
		this.icon = icon;
		this.available = available;
	}

	/**
	 * Get the name of the database source class
	 */
	public String getClassName()
	{
		return className;
	}

	public String getLabel()
	{
		return label;
	}

	/**
	 * Check whether the driver of the database is available
	 */
	public boolean isAvailable()
	{
		// The value given at construction; availability is not checked again.
		return available;
	}
}
