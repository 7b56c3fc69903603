package com.lf.commons.util;

/**
 * The specification of a command line option: its name (without the dash) and the number of
 * values it takes: "0" (a flag), "1" (one value) or "+" (one or more values).
 */
public class OptionSpec {

	/** The option name without the dash */
	private final String name;
	/** The number of values: "0", "1" or "+" */
	private final String arity;

	/**
	 * Creates an option specification.
	 * @param name The option name without the dash, e.g. "files"
	 * @param arity The number of values: "0", "1" or "+"
	 */
	public OptionSpec(String name, String arity) {
		// Both fields are final and set only here, so a specification never changes after
		// creation.
		this.name = name;
		this.arity = arity;
	}

	/** @return The option name without the dash */
	public String getName() {
		return this.name;
	}

	/** @return The number of values: "0", "1" or "+" */
	public String getArity() {
		return this.arity;
	}
}
