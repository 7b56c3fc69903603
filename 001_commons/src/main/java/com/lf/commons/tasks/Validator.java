package com.lf.commons.tasks;

/**
 * Decides whether data written by another edition of the application may be used by this one
 * (e.g. a backup archive restored).
 */
public interface Validator {

	/**
	 * Gets the name of the edition this validator accepts data for.
	 *
	 * @return the name
	 */
	String getName();

	/**
	 * Checks an edition.
	 *
	 * @param edition the name of the edition the data was written by, may be empty
	 * @return true if the data may be used
	 */
	boolean validate(String edition);
}
