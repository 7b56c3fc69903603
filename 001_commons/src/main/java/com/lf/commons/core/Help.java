package com.lf.commons.core;

import com.lf.commons.messages.MessageCatalog;
import com.lf.commons.unit.UnitRegistry;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

/**
 * The application context as the program sets it up: its registry, logger, handler of uncaught
 * exceptions, shortcut menu items and locale, and the help ids and help topics of its dialogs.
 */
public class Help extends AppContext {

	/** The single instance. */
	private static Help instance;

	/**
	 * Creates the context.
	 */
	protected Help() {
	}

	/**
	 * Gets the single instance.
	 * @return The context
	 */
	public static synchronized Help getInstance() {
		// The instance is created on the first call under the class lock, so every caller gets the
		// same one.
		if (instance == null) instance = new Help();
		return instance;
	}

	/**
	 * Sets the registry units and dialogs are registered with.
	 * @param registry The registry
	 */
	public void setRegistry(UnitRegistry registry) {
		this.registry = registry;
	}

	/**
	 * Sets the logger.
	 * @param logger The logger
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Sets the handler of exceptions that no thread catches.
	 * @param handler The handler
	 */
	public void setUncaughtHandler(Thread.UncaughtExceptionHandler handler) {
		// This sets the default handler for the whole JVM. It applies to every thread that has no
		// handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Sets the menu items whose shortcuts work in registered dialogs.
	 * @param items The menu items
	 */
	public void setShortcutMenuItems(JMenuItem[] items) {
		// A null array becomes an empty one, so registerDialog never binds shortcuts from null.
		this.shortcutMenuItems = (items != null) ? items : new JMenuItem[0];
	}

	/**
	 * Gets the messages of the commons classes (same as {@link #getMessageCatalog()}).
	 * @return The messages
	 */
	public MessageCatalog getMessages() {
		return getMessageCatalog();
	}

	/**
	 * Logs a message of the commons classes in the current locale, with its id.
	 * @param id The message id, e.g. <code>COMMONS-0006</code>
	 * @param level The level
	 */
	public static void logMessage(String id, Level level) {
		Help help = getInstance();
		// The message is looked up in the locale that is current when this call is made.
		log(level, help.getMessageCatalog().get(id, help.getLocale(), true));
	}

	/**
	 * Gets the file system manager (same as {@link #getVfsManager()}).
	 * @return The manager
	 */
	public static VFSFileSystemManager getFileSystemManager() {
		return getVfsManager();
	}

	/**
	 * Gets a help id (same as {@link #getHelpId(String)}).
	 * @param name The name of the help id
	 * @return The help id, or null if there is none
	 */
	public static String helpIdOf(String name) {
		return getHelpId(name);
	}

	/**
	 * Gets a help id (same as {@link #getHelpId(String)}).
	 * @param name The name of the help id
	 * @return The help id, or null if there is none
	 */
	public static String lookupId(String name) {
		return getHelpId(name);
	}

	/**
	 * Gets a help id (same as {@link #getHelpId(String)}).
	 * @param name The name of the help id
	 * @return The help id, or null if there is none
	 */
	public static String getString(String name) {
		// Despite its name, this returns a help id and not a text, unlike getString(Class,
		// String).
		return getHelpId(name);
	}

	/**
	 * Gets the text of a class (same as {@link #getString(Class, String)}).
	 * @param clazz The class
	 * @param key The key of the text
	 * @return The text
	 */
	public static String getClassText(Class clazz, String key) {
		// This resolves to the static AppContext.getString(Class, String).
		return getString(clazz, key);
	}

	/**
	 * Registers a unit under a name (same as {@link #register(String, Object)}).
	 * @param name The name
	 * @param unit The unit
	 */
	public static void registerUnit(String name, Object unit) {
		register(name, unit);
	}

	/**
	 * Shows a help topic. No help set is deployed with the program, so the topic asked for is
	 * only logged.
	 * @param helpId The help id, or null for none
	 */
	public static void showHelp(String helpId) {
		// A null help id is ignored, and nothing is logged.
		if (helpId != null) log(Level.INFO, "No help deployed for topic " + helpId);
	}

	/**
	 * Shows a help topic (same as {@link #showHelp(String)}).
	 * @param helpId The help id, or null for none
	 */
	public static void show(String helpId) {
		showHelp(helpId);
	}
}
