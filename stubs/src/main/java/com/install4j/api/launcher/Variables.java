// Stand-in for the install4j launcher API (com.install4j.api.launcher.Variables): no installer
// compiled this program, so no compiler variable is set.
package com.install4j.api.launcher;

/**
 * Reads the variables the installer compiler wrote into the program.
 */
public class Variables {

	/**
	 * Gets a compiler variable.
	 *
	 * @param name the variable name
	 * @return {@code null}: no variable is set
	 */
	public static String getCompilerVariable(String name) {
		return null;
	}
}
