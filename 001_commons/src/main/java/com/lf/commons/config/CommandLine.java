package com.lf.commons.config;

import com.lf.commons.util.OptionSpec;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Parses program arguments. An option is an argument starting with a dash; its specification
 * gives the number of values it takes: "0" (a flag), "1" (the next argument) or "+" (the
 * following arguments up to the next option; none gives an empty value, which the caller reports
 * as it does other wrong values). An option without specification is a
 * flag. The other arguments are file arguments. The values of an option are kept as a string
 * array under its dashed name, e.g. <code>"-files"</code>; the values of a "+" option given twice
 * are joined, a "1" option given twice keeps the last value.
 */
public class CommandLine {

	/** The number of values of options without a specification when any number is taken. */
	static final String ANY = "*";

	private CommandLine() {
	}

	/**
	 * Parses the arguments.
	 * @param args The program arguments
	 * @param specs The option specifications
	 * @return The file arguments
	 * @throws IllegalArgumentException If an option lacks its value
	 */
	public static String[] parse(String[] args, OptionSpec[] specs) {
		String[] files = scan(args, specs, null);
		// Keyed by the identity of the returned array, held weakly. The entry goes when the caller
		// drops the array, and fill must be given this very array.
		PARSED.put(files, specs);
		return files;
	}

	/**
	 * Puts the options of the arguments into a table.
	 * @param args The program arguments
	 * @param options The table, filled with the option values by dashed name
	 * @param files The file arguments {@link #parse(String[], OptionSpec[])} returned for the same
	 * arguments: the option specifications given there are used; for other arrays (or null)
	 * every option takes the following arguments up to the next option as values
	 * @throws IllegalArgumentException If an option lacks its value
	 */
	public static void fill(String[] args, Hashtable options, String[] files) {
		// For an array not returned by parse, there are no specifications, and every option takes
		// values up to the next option.
		scan(args, (files != null) ? PARSED.get(files) : null, options);
	}

	/** The specifications by the file arguments parsed with them (arrays compare by identity). */
	private static final Map<String[], OptionSpec[]> PARSED = Collections.synchronizedMap(new WeakHashMap<String[], OptionSpec[]>());

	/**
	 * Scans the arguments.
	 * @param args The program arguments
	 * @param specs The option specifications, or null if every option takes the following
	 * arguments up to the next option as values
	 * @param options The table to fill with the options, or null
	 * @return The file arguments
	 */
	static String[] scan(String[] args, OptionSpec[] specs, Hashtable options) {
		Vector<String> files = new Vector<String>();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// A lone "-" and any argument not starting with a dash are file arguments.
			if (!arg.startsWith("-") || arg.length() < 2) {
				files.add(arg);
				continue;
			}
			// With specifications, an option not listed is a flag. If a name is listed twice, the
			// last specification wins.
			String arity = (specs == null) ? ANY : "0";
			for (int s = 0; specs != null && s < specs.length; s++)
				if (arg.equals("-" + specs[s].getName())) arity = specs[s].getArity();
			Vector<String> values = new Vector<String>();
			if (arity.equals("1")) {
				// The next argument is taken even if it starts with a dash: "-o -x" gives -o the
				// value "-x".
				if (i + 1 >= args.length) throw new IllegalArgumentException("Option " + arg + " needs a value");
				values.add(args[++i]);
			} else if (arity.equals("+") || arity.equals(ANY)) {
				// Stops before the next argument that looks like an option. A lone "-" is taken as
				// a value.
				while (i + 1 < args.length && !(args[i + 1].startsWith("-") && args[i + 1].length() > 1))
					values.add(args[++i]);
			}
			if (options != null) {
				String[] previous = (String[]) options.get(arg);
				// Only "+" joins with earlier values, earlier ones first. "1", "0" and "*" replace
				// them.
				if (arity.equals("+") && previous != null) values.addAll(0, Arrays.asList(previous));
				options.put(arg, values.toArray(new String[0]));
			}
		}
		return files.toArray(new String[0]);
	}
}
