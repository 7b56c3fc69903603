package com.lf.digester.gui;

import com.lf.digester.core.Digester;

import java.util.logging.Level;

/**
 * Ends the application where the usual shutdown through the menu handler cannot run, for example
 * when the event thread hangs.
 */
public class ExitHandler {

	/**
	 * Private, so the static exit is the only way in.
	 */
	private ExitHandler() {
	}

	/**
	 * Closes the main window and exits.
	 *
	 * @param status The exit code
	 * @param message The reason logged before exiting, or null
	 */
	public static void exit(int status, String message) {
		// A null message logs nothing, but the exit still happens.
		if (message != null) {
			Digester.log2(Level.SEVERE, message);
		}
		Digester.exit(status);
	}
}
