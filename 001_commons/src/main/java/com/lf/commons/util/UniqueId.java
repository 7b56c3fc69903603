package com.lf.commons.util;

import java.util.UUID;

/**
 * An identifier that is unique for all practical purposes (a random UUID).
 */
public class UniqueId {

	/** The identifier */
	private final UUID id = UUID.randomUUID();

	/** @return The identifier, e.g. "3f2b8c9e-0d7a-4c51-9a4e-2f1d6b7c8e90" */
	@Override
	public String toString() {
		// The UUID is fixed when the object is made, so every call returns the same text.
		return this.id.toString();
	}
}
