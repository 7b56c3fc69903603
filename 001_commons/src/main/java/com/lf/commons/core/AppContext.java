package com.lf.commons.core;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.DeclaredTitles;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.TextCatalog;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.messages.MessageCatalog;
import com.lf.commons.statusreport.BuildInfo;
import com.lf.commons.swing.Components;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.util.DeployProperties;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.awt.Window;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * The context of the application that the commons classes work in: its locale and texts, the
 * registry its units and dialogs are registered with, its settings, help ids, logger and file
 * system manager. The texts of a class are looked up as <code>class_name:key</code> in the text
 * catalog of the locale (<code>com/lf/commons/i18n/&lt;locale&gt;/texts.conf</code>), then among
 * the texts the class declares ({@link DeclaredTitles}).
 */
public class AppContext {

	/** The resource folder of the text catalogs, one sub-folder per locale. */
	static final String I18N_FOLDER = "/com/lf/commons/i18n";

	/** The resource of the help ids, a properties file mapping names to help ids. */
	static final String HELP_IDS = "/com/lf/commons/resource/helpids.properties";

	/** The resource of the build facts of the commons classes. */
	static final String BUILD_INFO = "/com/lf/commons/resource/deploy.properties";

	/** The current locale. */
	protected LocaleId locale = new LocaleId("eng", "US");

	/** The texts of the current locale. */
	protected final TextCatalog texts = new TextCatalog();

	/** The registry units and dialogs are registered with, or null. */
	protected UnitRegistry registry;

	/** The settings used while no registry is set. */
	private final Settings settings = new Settings();

	/** The objects registered by name. */
	private final Map<String, Object> objects = new HashMap<String, Object>();

	/** The logger. */
	protected Logger logger = Logger.getLogger("com.lf.commons");

	/** The menu items whose shortcuts work in registered dialogs. */
	protected JMenuItem[] shortcutMenuItems = new JMenuItem[0];

	/** The help ids by name, read when first asked for. */
	private Properties helpIds;

	/** The messages of the commons classes, created when first asked for. */
	private MessageCatalog messages;

	/**
	 * Creates the context.
	 */
	protected AppContext() {
	}

	/**
	 * Gets the single instance, which is the {@link Help} of the application.
	 * @return The context
	 */
	public static AppContext getInstance() {
		// Every static method here goes through this Help singleton, so the whole application
		// shares one context.
		return Help.getInstance();
	}

	// == Locale and texts ==

	/**
	 * Gets the current locale.
	 * @return The locale
	 */
	public LocaleId getLocale() {
		return this.locale;
	}

	/**
	 * Sets the current locale and loads its texts.
	 * @param locale The locale
	 */
	public void setLocale(LocaleId locale) {
		if (locale == null) throw new IllegalArgumentException("Missing locale");
		// This is the same lock that localize takes, so localising never sees a catalog that is
		// cleared but not yet reloaded. A locale without a catalog leaves the texts empty, and
		// lookups then fall back to the declared texts.
		synchronized (this.texts) {
			this.texts.clear();
			try (InputStream in = AppContext.class.getResourceAsStream(I18N_FOLDER + "/" + locale + "/texts.conf")) {
				if (in != null) this.texts.load(in);
			} catch (Exception e) {
				log(Level.WARNING, "Cannot load the texts of " + locale + ": " + e);
			}
		}
		// The locale is set even when its texts failed to load.
		this.locale = locale;
	}

	/**
	 * Gets the current locale as written for other programs, e.g. <code>eng_US</code>.
	 * @return The locale
	 */
	public String getLanguage() {
		return String.valueOf(this.locale);
	}

	/**
	 * Gets the locales that texts are deployed for.
	 * @param check Whether only the locales with a text catalog are listed; else the locales
	 * that stand for them are listed too
	 * @return The locales, at least the locale of the declared texts (<code>eng_US</code>)
	 */
	public Vector getBorders(boolean check) {
		Vector<LocaleId> locales = new Vector<LocaleId>();
		try {
			// The text folder is resolved through the file system manager from its resource URL.
			// If it cannot be resolved or listed, the result holds only the declared locale.
			FileObject folder = getVfsManager().resolveFile(String.valueOf(AppContext.class.getResource(I18N_FOLDER)));
			for (FileObject child : folder.getChildren()) {
				try {
					LocaleId locale = LocaleId.parse(child.getName().getBaseName());
					// Child folders whose names are not locales are skipped. Without check, each
					// locale adds its aliases, and duplicates are dropped.
					if (check) locales.add(locale);
					else for (LocaleId alias : LocaleId.getAliases(locale))
						if (!locales.contains(alias)) locales.add(alias);
				} catch (IllegalArgumentException e) {
					// not a locale folder
				}
			}
		} catch (Exception e) {
			// no text catalogs deployed
		}
		// eng_US is always in the result, because the declared texts stand for it.
		LocaleId declared = new LocaleId("eng", "US");
		if (!locales.contains(declared)) locales.add(declared);
		return locales;
	}

	/**
	 * Gets the messages of the commons classes (message domain <code>COMMONS</code>), kept per
	 * locale in <code>com/lf/commons/i18n/&lt;locale&gt;/COMMONS.conf</code>.
	 * @return The messages
	 */
	public synchronized MessageCatalog getMessageCatalog() {
		// The catalog is created on the first call and then kept. Its resolver maps a locale to
		// that locale's resource folder and turns any failure into an IllegalArgumentException.
		if (this.messages == null) this.messages = new MessageCatalog("COMMONS", locale -> {
			try {
				return getVfsManager().resolveFile(String.valueOf(AppContext.class.getResource(I18N_FOLDER + "/" + locale)));
			} catch (Exception e) {
				throw new IllegalArgumentException("No messages for " + locale, e);
			}
		});
		return this.messages;
	}

	/**
	 * Gets the text of a class in the current locale.
	 * @param clazz The class
	 * @param key The key of the text
	 * @return The text, or <code>class_name:key</code> if there is none
	 */
	public static String getString(Class clazz, String key) {
		String text = findString(clazz, key);
		return (text != null) ? text : clazz.getName() + ":" + key;
	}

	/**
	 * Gets the text of a class (same as {@link #getString(Class, String)}).
	 * @param clazz The class
	 * @param key The key of the text
	 * @return The text
	 */
	public static String getText(Class clazz, String key) {
		return getString(clazz, key);
	}

	/**
	 * Gets the text of a class with place holders replaced (same as
	 * {@link #formatString(Class, String, String[], String[])}).
	 * @param clazz The class
	 * @param key The key of the text
	 * @param names The regular expressions of the place holders
	 * @param values The texts put in their places
	 * @return The text
	 */
	public static String getText(Class clazz, String key, String[] names, String[] values) {
		return formatString(clazz, key, names, values);
	}

	/**
	 * Looks up the text of a class in the current locale.
	 * @param clazz The class
	 * @param key The key of the text
	 * @return The text, or null if there is none
	 */
	public static String findString(Class clazz, String key) {
		try {
			// Texts are keyed by full class name, e.g.
			// "com.lf.commons.connect.ConnectionForm:PARAM_HOST". Only a MissingResourceException
			// falls back to the declared texts; other exceptions propagate.
			return (String) getInstance().texts.get(clazz.getName() + ":" + key, String.class);
		} catch (MissingResourceException e) {
			return DeclaredTitles.get(clazz, key);
		}
	}

	/**
	 * Gets the text of a class with place holders replaced.
	 * @param clazz The class
	 * @param key The key of the text
	 * @param names The regular expressions of the place holders, e.g. <code>"(%file%)"</code>
	 * @param values The texts put in their places, one for each place holder
	 * @return The text
	 */
	public static String formatString(Class clazz, String key, String[] names, String[] values) {
		String text = getString(clazz, key);
		// Names are regular expressions, and values are quoted so that $ and \ are taken
		// literally. For example, "Open %file%" with names {"(%file%)"} and values {"a$b"} gives
		// "Open a$b". A null value becomes "null". Fewer values than names throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < names.length; i++)
			text = text.replaceAll(names[i], java.util.regex.Matcher.quoteReplacement(String.valueOf(values[i])));
		return text;
	}

	/**
	 * Localises the components of an object that a class declares (fields whose names end with
	 * <code>_I18N</code>) with the texts of the current locale.
	 * @param object The object
	 * @param clazz The class declaring the components
	 */
	public static void localize(Object object, Class clazz) {
		AppContext context = getInstance();
		synchronized (context.texts) {
			context.texts.countMatches(object, clazz, 1);
		}
	}

	/**
	 * Localises the components of an object (same as {@link #localize(Object, Class)}).
	 * @param object The object
	 * @param clazz The class declaring the components
	 */
	public static void register(Object object, Class clazz) {
		localize(object, clazz);
	}

	/**
	 * Localises the components of an object (same as {@link #localize(Object, Class)}).
	 * @param object The object
	 * @param clazz The class declaring the components
	 */
	public static void bind(Object object, Class clazz) {
		localize(object, clazz);
	}

	/**
	 * Localises the components of an object (same as {@link #localize(Object, Class)}).
	 * @param object The object
	 * @param clazz The class declaring the components
	 */
	public static void inject(Object object, Class clazz) {
		localize(object, clazz);
	}

	// == Registration ==

	/**
	 * Gets the registry units and dialogs are registered with.
	 * @return The registry or null
	 */
	public static UnitRegistry getRegistry() {
		return getInstance().registry;
	}

	/**
	 * Registers an object under a name. The object kept under the name is the first one
	 * registered until it is unregistered; it is also registered with the registry, which
	 * configures it if it is a unit.
	 * @param name The name
	 * @param object The object
	 * @return The object kept under the name
	 */
	public static Object register(String name, Object object) {
		AppContext context = getInstance();
		Object kept;
		synchronized (context.objects) {
			// The first object registered under a name wins. A later one is returned nothing and
			// is not passed to the registry; the caller gets the earlier object back.
			kept = context.objects.putIfAbsent(name, object);
			if (kept != null) return kept;
		}
		// The registry is called outside the lock. An object registered before a registry was set
		// is never passed to that registry.
		if (context.registry != null) context.registry.register(name, object);
		return object;
	}

	/**
	 * Unregisters the object registered under a name.
	 * @param name The name
	 */
	public static void unregister(String name) {
		AppContext context = getInstance();
		Object object;
		synchronized (context.objects) {
			object = context.objects.remove(name);
		}
		// The registry is told only when something was registered under the name.
		if (object != null && context.registry != null) context.registry.unregister(object);
	}

	/**
	 * Registers a dialog under a name (same as {@link #register(String, Object)}).
	 * @param name The name
	 * @param dialog The dialog
	 */
	public static void registerDialog(String name, Object dialog) {
		register(name, dialog);
	}

	/**
	 * Unregisters the dialog registered under a name (same as {@link #unregister(String)}).
	 * @param name The name
	 */
	public static void unregisterDialog(String name) {
		unregister(name);
	}

	/**
	 * Registers a dialog under a name and shows it; a modal dialog returns when closed.
	 * @param name The name
	 * @param dialog The dialog
	 */
	public static void showDialogKey(String name, Object dialog) {
		// If the name is already taken, the dialog is still shown but is not the object kept under
		// the name. An object that is not a Window throws ClassCastException.
		register(name, dialog);
		((Window) dialog).setVisible(true);
	}

	/**
	 * Lets the shortcuts of the application's menu items work in a dialog.
	 * @param dialog The dialog
	 */
	public void registerDialog(JDialog dialog) {
		Components.bindDialogShortcuts(dialog, this.shortcutMenuItems);
	}

	// == Settings and help ids ==

	private Settings getSettings() {
		// Once a registry is set, settings come from it. Values put into the local settings before
		// that are no longer read.
		return (this.registry != null) ? this.registry.getSettings() : this.settings;
	}

	/**
	 * Gets a setting of the application.
	 * @param key The key
	 * @param defaultValue The value returned if the key is not set; its type is the type of the
	 * result
	 * @return The value
	 */
	public static Object getSetting(String key, Object defaultValue) {
		// The type of the default value selects the type of the result; a null default reads a
		// String.
		return getInstance().getSettings().get(key, defaultValue != null ? defaultValue.getClass() : String.class, defaultValue);
	}

	/**
	 * Sets a setting of the application.
	 * @param key The key
	 * @param value The value
	 */
	public static void putSetting(String key, Object value) {
		getInstance().getSettings().put(key, value);
	}

	/**
	 * Gets a help id.
	 * @param name The name of the help id
	 * @return The help id, or null if there is none
	 */
	public static String getHelpId(String name) {
		return getInstance().getHelpIds().getProperty(name);
	}

	/**
	 * Gets the help ids.
	 * @return The help ids by name (a copy)
	 */
	public synchronized Properties getHelpIds() {
		if (this.helpIds == null) {
			this.helpIds = new Properties();
			try (InputStream in = AppContext.class.getResourceAsStream(HELP_IDS)) {
				if (in != null) this.helpIds.load(in);
			} catch (Exception e) {
				log(Level.WARNING, "Cannot load the help ids: " + e);
			}
		}
		// A copy is returned so that callers cannot change the cached ids. If loading fails, the
		// ids stay empty and are not loaded again.
		return (Properties) this.helpIds.clone();
	}

	/**
	 * Gets a help id (same as {@link #getHelpId(String)}).
	 * @param name The name of the help id
	 * @return The help id, or null if there is none
	 */
	public static String getProperty(String name) {
		return getHelpId(name);
	}

	/**
	 * Gets the build facts of the commons classes.
	 * @return The build facts, or null if none are deployed
	 */
	public BuildInfo getBuildInfo() {
		InputStream in = AppContext.class.getResourceAsStream(BUILD_INFO);
		return (in != null) ? new DeployProperties(in) : null;
	}

	// == SQL ==

	/**
	 * Gets an SQL template that a class declares in an annotation listing its statements, each
	 * with a key (or name) and its SQL.
	 * @param clazz The class
	 * @param key The key of the statement
	 * @param source The database the statement is for
	 * @return The SQL
	 * @throws IllegalArgumentException If the class declares no such statement
	 */
	public static String getSql(Class clazz, String key, DatabaseSource source) {
		for (Annotation container : clazz.getAnnotations()) {
			for (Method list : container.annotationType().getDeclaredMethods()) {
				// Only annotation members that return arrays of annotations can list statements.
				if (!list.getReturnType().isArray() || !list.getReturnType().getComponentType().isAnnotation()) continue;
				try {
					for (Object statement : (Object[]) list.invoke(container)) {
						Class type = ((Annotation) statement).annotationType();
						// key() is preferred over name(). An element with neither, or a failed
						// call, ends the scan of that list through the catch below. The first
						// statement whose key matches wins.
						String name = (String) (hasMethod(type, "key") ? type.getMethod("key") : type.getMethod("name")).invoke(statement);
						if (key.equals(name)) return (String) type.getMethod("sql").invoke(statement);
					}
				} catch (Exception e) {
					// not a list of statements
				}
			}
		}
		throw new IllegalArgumentException("No SQL " + key + " declared by " + clazz.getName());
	}

	private static boolean hasMethod(Class type, String name) {
		try {
			type.getMethod(name);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	// == Logging and files ==

	/**
	 * Logs a message.
	 * @param level The level
	 * @param message The message
	 */
	public static void log(Level level, String message) {
		getInstance().logger.log(level, message);
	}

	/**
	 * Logs a message (same as {@link #log(Level, String)}).
	 * @param level The level
	 * @param message The message
	 */
	public static void logLine(Level level, String message) {
		log(level, message);
	}

	/**
	 * Gets the file system manager.
	 * @return The manager
	 */
	public static VFSFileSystemManager getVfsManager() {
		return VFSLibSettings.getManagerAllProtocols();
	}
}
