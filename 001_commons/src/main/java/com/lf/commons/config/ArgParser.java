package com.lf.commons.config;

import com.lf.commons.util.OptionSpec;

import java.util.Hashtable;

/**
 * Parses program arguments into a table and merges settings.
 */
public class ArgParser {

	private ArgParser() {
	}

	/**
	 * Puts the options of the arguments into a table (see {@link CommandLine}).
	 * @param args The program arguments
	 * @param options The table, filled with the option values (string arrays) by dashed name
	 * @param specs The option specifications, or null if every option takes the following
	 * arguments up to the next option as values
	 * @return The file arguments
	 * @throws IllegalArgumentException If an option lacks its values
	 */
	public static String[] parse(String[] args, Hashtable options, OptionSpec[] specs) {
		// Goes straight to scan, so the specifications are not remembered for CommandLine.fill.
		// The table is filled in place.
		return CommandLine.scan(args, specs, options);
	}

	/**
	 * Puts all values of settings into other settings; lists are copied, not shared.
	 * @param source The settings merged
	 * @param target The settings the values are put into
	 */
	public static void merge(Settings source, Settings target) {
		// Keys are kept as they are (empty prefix), and existing target keys are overwritten.
		ConfigurationUtils.merge(source, target, "");
	}
}
