package com.lf.commons.crypto;

/**
 * Derives the password that protects a piece of data from an id, e.g. the password of a status
 * report from the id of the build that wrote it.
 */
@FunctionalInterface
public interface KeyDeriver {

	/**
	 * Derives the password for an id.
	 *
	 * @param id the id
	 * @return the password
	 */
	String deriveKey(String id);
}
