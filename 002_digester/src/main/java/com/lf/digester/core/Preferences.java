package com.lf.digester.core;

import com.lf.commons.config.ConfigStore;
import com.lf.commons.config.Settings;
import com.lf.commons.gui.CaptureDialog;
import com.lf.commons.gui.IconCache;
import com.lf.commons.gui.InfoDialog;
import com.lf.commons.gui.NotesDialog;
import com.lf.commons.gui.OptionsDialog;
import com.lf.commons.gui.RegisterDialog;
import com.lf.commons.gui.info.AboutPanel;
import com.lf.commons.gui.info.LookAndFeelPanel;
import com.lf.commons.gui.options.DockingOptionsPanel;
import com.lf.commons.gui.options.DownloadOptionsPanel;
import com.lf.commons.gui.options.DragAndDropOptionsPanel;
import com.lf.commons.gui.options.FileOptionsPanel;
import com.lf.commons.gui.options.GuiOptionsPanel;
import com.lf.commons.gui.options.SuppressedOptionsPanel;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.util.Strings;
import com.lf.digester.limits.DataLimitsPanel;
import com.lf.digester.resource.ResourceLocator;

import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.Icon;

/**
 * The cache of the dialogs and settings objects of the application. A dialog is created when
 * first asked for with {@link #getComponent(String)}: its key is the name of its class, which is
 * created with the main window as owner if it has such a constructor, else with none; the
 * options, information, release notes, capture and register dialogs of the commons are built
 * with their pages and content. The user
 * details given for status reports are kept in the preferences of the options registry under
 * <code>Preferences:userName</code>, <code>userEmail</code>, <code>userPhone</code>,
 * <code>userComment</code> and <code>userCompany</code>.
 */
public class Preferences {

	/** The key of the options of the status report data chooser. */
	public static final String CHOOSER_KEY = "SupportDataOptions";

	/** The key of the settings of the help links menu. */
	public static final String HELP_SETTINGS = "com.lf.commons.help.HelpSettings";

	/** The key of the information dialog. */
	public static final String INFO_DIALOG = "com.lf.commons.gui.InfoDialog";

	/** The key of the screen capture dialog. */
	public static final String CAPTURE_DIALOG = "com.lf.commons.gui.CaptureDialog";

	/** The key of the release notes dialog. */
	public static final String NOTES_DIALOG = "com.lf.commons.gui.NotesDialog";

	/** The key of the registration dialog. */
	public static final String REGISTER_DIALOG = "com.lf.commons.gui.RegisterDialog";

	/** The key of the options dialog. */
	public static final String OPTIONS_STORE = "com.lf.commons.gui.OptionsDialog";

	/** The key of the format options dialog of the generate wizard. */
	public static final String FORMAT_OPTIONS = "com.lf.digester.dialogs.format.FormatOptionsDialog";

	/** The key of the sync wizard. */
	public static final String GENERATE_CONTROLLER = "com.lf.digester.generate.GenerateController";

	/** The key of the sync wizard (same as {@link #GENERATE_CONTROLLER}). */
	public static final String GENERATE_DIALOG = GENERATE_CONTROLLER;

	/** The section of the user details in the preferences. */
	private static final String SECTION = "Preferences:";

	/** The single instance. */
	private static Preferences instance;

	/** The objects by key. */
	private final Hashtable<String, Object> objects = new Hashtable<String, Object>();

	/**
	 * Creates the cache.
	 */
	@Titles({
		// The texts of these keys are looked up with Preferences.class; createDialog takes the
		// information, about and look and feel titles from here.
		@Title(key = "SUPPORT_DATA_CHOOSER_TITLE", text = "Status Report"),
		@Title(key = "INFO_DIALOG_TITLE", text = "Information"),
		@Title(key = "ABOUT_TITLE", text = "About"),
		@Title(key = "LOOK_AND_FEEL_TITLE", text = "Look & Feel")
	})
	private Preferences() {
	}

	/**
	 * Gets the single instance.
	 * @return The cache
	 */
	public static synchronized Preferences getInstance() {
		// The class lock makes concurrent first calls share one instance.
		if (instance == null) instance = new Preferences();
		return instance;
	}

	/**
	 * Tells whether an object is kept under a key.
	 * @param key The key
	 * @return true if so
	 */
	public boolean contains(String key) {
		return this.objects.containsKey(key);
	}

	/**
	 * Gets the object kept under a key.
	 * @param key The key
	 * @return The object, or null
	 */
	public Object get(String key) {
		return this.objects.get(key);
	}

	/**
	 * Keeps an object under a key.
	 * @param key The key
	 * @param value The object
	 */
	public void put(String key, Object value) {
		// Hashtable takes no null key or value: either throws NullPointerException.
		this.objects.put(key, value);
	}

	/**
	 * Removes the object kept under a key.
	 * @param key The key
	 */
	public void remove(String key) {
		this.objects.remove(key);
	}

	/**
	 * Tells whether a dialog was created (same as {@link #contains(String)}).
	 * @param key The key, the name of the class of the dialog
	 * @return true if so
	 */
	public boolean hasComponent(String key) {
		// Also true for any non-dialog object put under the same key.
		return contains(key);
	}

	/**
	 * Gets a dialog, created when first asked for.
	 * @param key The key, the name of the class of the dialog
	 * @return The dialog
	 * @throws IllegalStateException If the dialog cannot be created
	 */
	public synchronized Object getComponent(String key) {
		// The method lock keeps two callers of getComponent from creating the same dialog twice.
		Object component = this.objects.get(key);
		if (component == null) {
			try {
				// The key must name a loadable class even for the commons dialogs that
				// createDialog builds, since this runs first.
				Class type = Class.forName(key);
				Frame owner = Digester.getInstance().getMainWindow();
				component = createDialog(key, owner);
				// Only a key createDialog doesn't know falls back to reflection: the owner
				// constructor first, then the one with no arguments.
				if (component == null) try {
					Constructor constructor = type.getConstructor(Frame.class);
					component = constructor.newInstance(owner);
				} catch (NoSuchMethodException e) {
					component = type.getConstructor().newInstance();
				}
			} catch (Exception e) {
				// Every failure, including a missing constructor or one that throws, ends here;
				// nothing is cached, so the next call tries again.
				throw new IllegalStateException("Cannot create " + key, e);
			}
			// Cached only on success, so later calls return this same object.
			this.objects.put(key, component);
		}
		return component;
	}

	/**
	 * Creates the dialogs of the commons, which take their content when created.
	 * @param key The key, the name of the class of the dialog
	 * @param owner The main window
	 * @return The dialog, or null if the key names none of them
	 */
	private static Object createDialog(String key, Frame owner) {
		// Each dialog takes its content when built and is then cached, so the license message,
		// release notes and options are read only once.
		Digester digester = Digester.getInstance();
		if (key.equals(OPTIONS_STORE)) {
			// The options must be a ConfigStore; otherwise the cast fails and getComponent reports
			// it as IllegalStateException.
			OptionsDialog dialog = new OptionsDialog(owner, ((ConfigStore) digester.getOptions()).getConfig());
			dialog.addPage("OptionsGUI", new GuiOptionsPanel());
			dialog.addPage("OptionsFiles", new FileOptionsPanel());
			dialog.addPage("OptionsLimits", new DataLimitsPanel());
			dialog.addPage("OptionsDownload", new DownloadOptionsPanel());
			dialog.addPage("OptionsDragAndDrop", new DragAndDropOptionsPanel());
			dialog.addPage("OptionsDocking", new DockingOptionsPanel());
			dialog.addPage("OptionsSuppressed", new SuppressedOptionsPanel());
			return dialog;
		}
		if (key.equals(INFO_DIALOG)) {
			InfoDialog dialog = new InfoDialog(owner, Digester.getClassText(Preferences.class, "INFO_DIALOG_TITLE"));
			String message = digester.getLicense().getLicenseMessage();
			// If the resource is missing, getResource gives null and the icon cache is asked for
			// the text "null".
			Icon logo = IconCache.getIcon(String.valueOf(ResourceLocator.class.getResource("check_32.png")));
			dialog.addPanel(Digester.getClassText(Preferences.class, "ABOUT_TITLE"),
					new AboutPanel(digester.getVersionTitle(), logo, (message != null ? Strings.escapeHtml(message) : null)));
			dialog.addPanel(Digester.getClassText(Preferences.class, "LOOK_AND_FEEL_TITLE"), new LookAndFeelPanel());
			return dialog;
		}
		if (key.equals(NOTES_DIALOG)) return new NotesDialog(owner, digester.getReleaseNotes());
		if (key.equals(CAPTURE_DIALOG)) return new CaptureDialog(owner, digester.getOptions());
		if (key.equals(REGISTER_DIALOG)) return new RegisterDialog(owner);
		// Null tells getComponent to create the class by reflection.
		return null;
	}

	/**
	 * Stores the preferences of the registered units and saves them.
	 */
	public void save() {
		// The cache holds nothing to save itself; everything goes through the options registry.
		Digester.getInstance().getOptions().storePreferences();
	}

	/**
	 * Gets the preferences as properties, e.g. for a status report.
	 * @param system Whether the Java system properties are added
	 * @return The properties
	 */
	public static Properties getProperties(boolean system) {
		Properties properties = new Properties();
		// System properties go in first, so a preference with the same key replaces them.
		if (system) properties.putAll(System.getProperties());
		Settings preferences = Digester.getInstance().getOptions().getPreferences();
		for (String key : preferences.keys())
			properties.setProperty(key, String.valueOf(preferences.get(key, String.class)));
		return properties;
	}

	private static String getUserDetail(String name) {
		// The key is the section plus the name, e.g. "Preferences:userEmail"; a missing detail
		// gives "".
		return (String) Digester.getInstance().getOptions().getPreferences().get(SECTION + name, String.class, "");
	}

	/** @return The name of the user, or an empty text */
	public static String getUserName() {
		return getUserDetail("userName");
	}

	/** @return The e-mail address of the user, or an empty text */
	public static String getUserEmail() {
		return getUserDetail("userEmail");
	}

	/** @return The phone number of the user, or an empty text */
	public static String getUserPhone() {
		return getUserDetail("userPhone");
	}

	/** @return The comment of the user, or an empty text */
	public static String getUserComment() {
		return getUserDetail("userComment");
	}

	/** @return The company of the user, or an empty text */
	public static String getUserCompany() {
		return getUserDetail("userCompany");
	}
}
