package com.lf.digester.core;

import com.lf.commons.core.AppContext;
import com.lf.commons.core.Help;

import java.util.logging.Level;

/**
 * Handles the exceptions no thread catches: they are logged. It also gives the values stored for
 * the application, such as the help ids of its dialogs.
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Creates the handler.
	 */
	public UncaughtHandler() {
	}

	/**
	 * Logs an exception that a thread did not catch.
	 * @param thread The thread
	 * @param exception The exception
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		// Nothing is rethrown: the exception only reaches the log, and the thread still ends after
		// this returns.
		Digester.getInstance().getLogger().log(Level.SEVERE, "Uncaught exception in thread " + thread.getName(), exception);
	}

	/**
	 * Gets a stored value.
	 * @param name The name of the value, e.g. a help id name
	 * @return The value, or null if none is stored
	 */
	public String getValue(String name) {
		// Values are read from the help ids of AppContext, not from this handler.
		return AppContext.getHelpId(name);
	}

	/**
	 * Gets the context the values are stored in.
	 * @return The context
	 */
	public AppContext getContext() {
		return Help.getInstance();
	}
}
