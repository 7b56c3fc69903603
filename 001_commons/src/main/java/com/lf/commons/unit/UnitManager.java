package com.lf.commons.unit;

/**
 * The owner of the units of an application: it hands out the registry they are kept in.
 */
public interface UnitManager {

	/**
	 * Returns the registry of the units.
	 *
	 * @return the registry
	 */
	UnitRegistry getRegistry();
}
