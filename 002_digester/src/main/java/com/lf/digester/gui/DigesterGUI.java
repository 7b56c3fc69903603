package com.lf.digester.gui;

import com.lf.commons.cmdline.ArgsConverter;
import com.lf.commons.config.CommandLine;
import com.lf.commons.core.Help;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.dialog.NoticeDialog;
import com.lf.commons.gui.options.SuppressedOptionsPanel;
import com.lf.commons.i18n.Locales;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.logging.LogFiles;
import com.lf.commons.prefs.PreferencesOwner;
import com.lf.commons.notify.BalloonTip;
import com.lf.commons.util.CommonUtils;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.OptionSpec;
import com.lf.commons.util.Strings;
import com.lf.commons.vfs.NetworkUnit;
import com.lf.digester.check2.DigestChecker;
import com.lf.digester.compare.FirstTimeDialog;
import com.lf.digester.core.Digester;
import com.lf.digester.core.DialogRegistry;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.awt.GraphicsEnvironment;
import java.beans.Beans;
import java.io.File;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Provides the Digester graphical user interface including all startup functions.
 */
public class DigesterGUI {
	/**
	 * Set to <i>true</i> after check has been sent off.
	 */
	boolean checkDone = false;
	
	/**
	 * Constructor for {@link java.beans.Beans Beans} design time support.
	 */
	@Titles(
		value={
			@Title(
				key="UPDATES_AVAILABLE"
				,
				text="Updates are available!"
			)
			,
			@Title(
				key="USAGE"
				,
				text="\n" +
					"Usage: %name% [-options] < file>\n" +
					"\n" +
					"Supported options include:\n" +
					"\n" +
					"  -help | -?          print this help message and exit\n" +
					"  -configdir <value>  sub-directory of user's home for configuration\n" +
					"  -files < file> ...   list of files to be checked\n" +
					"  -headless           no GUI available, do not create dialogs\n" +
					"  -locale <value>     set user locale (eng_US|ger_DE|...)\n" +
					"  -logconsole         activates the console logging\n" +
					"  -logenc <value>     set log encoding (ISO-8859-1|UTF-8|...)\n" +
					"  -loglevel <value>   (SEVERE|WARNING|INFO|CONFIG|FINE|FINER|FINEST|ALL|OFF)\n" +
					"  -logpipe            pipe stdout and stderr to the logger\n" +
					"  -plaf <value>       pluggable look & feel\n" +
					"  -theme <value>      theme for pluggable look & feel\n" +
					"  -title              title of the main window\n" +
					"  -urls <url> ...     list of network resources to be downloaded and checked\n" +
					"  -version            print product version and exit\n"
			)
			,
			@Title(
				key="EDT_HANG"
				,
				text="Action was interrupted due to illegal application state!"
			)
			,
			@Title(
				key="NO_GUI"
				,
				text="Sorry, this application requires a graphical environment"
			)
			,
			@Title(
				key="URL_CHECK_TITLE"
				,
				text="Important Notice"
			)
			,
			@Title(
				key="URL_CHECK_MSG"
				,
				text="<html>" +
					"Digest files downloaded from the Internet often cannot be checked<br>" +
					"since the network addresses of the referenced files are not known.<br>" +
					" <br>" +
					"Please do the following instead:<br>" +
					" <br>" +
					"1. Open your Internet browser again.<br>" +
					"2. Copy the digest file address using the right mouse button.<br>" +
					"3. Paste into the Digester Quick Check field and hit the GO button." +
				"</html>"
			)
		}
	)
	public DigesterGUI() throws InstantiationException {
		// This constructor exists only so bean design tools can instantiate the class. Outside
		// design time it always throws, so real startup must go through the constructor that takes
		// the program arguments.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Performs all initialization tasks.
	 * 
	 * @param args Program parameters determined by the Operating System and from the command line.
	 */
	public DigesterGUI(String[] args) {
		// A reference to the Digester class for shorter access in this constructor.
		final Digester digester = Digester.getInstance();
		
		// Initialize the Online Help.
		final Help help = Help.getInstance();
		
		// Initialize all transient log records. They will be logged later when logging is available.
		final Vector logRecords = new Vector(0);
		
		// The application root directory is the user's home directory.
		final String appRoot = CommonUtils.getUserHome();

		// This is the platform separator. It is used both to join the configuration path and to
		// replace the normalized slashes in the -configdir value.
		final String fs = File.separator;
		
		// Determine the application specific deployment properties.
		final DeployProperties deployProps = digester.getDeployProps();

		// Initialize a hash table for all command line options.
		final Hashtable options = new Hashtable(0);

		// Parse the program parameters.
		final OptionSpec[] optionSpecs = new OptionSpec[] {
			new OptionSpec("configdir", "1"),
			new OptionSpec("files", "+"),
			new OptionSpec("headless", "0"),
			new OptionSpec("locale", "1"),
			new OptionSpec("logenc", "1"),
			new OptionSpec("loglevel", "1"),
			new OptionSpec("plaf", "1"),
			new OptionSpec("theme", "1"),
			new OptionSpec("title", "1"),
			new OptionSpec("urls", "+")
		};
		// Some platforms deliver the arguments in a form that needs converting first. The
		// conversion must happen before parsing, because the parsed file arguments and the filled
		// table both come from the same args array.
		if (CommonUtils.needsArgsConversion()) {
			args = ArgsConverter.convert(args);
		}
		// The option specs give the value count per option: "0" for a flag, "1" for a single
		// value, "+" for one or more values. Values are stored under the dashed name, for example
		// "-configdir", as the lookups below expect.
		final String[] fileArgs = CommandLine.parse(args, optionSpecs);
		CommandLine.fill(args, options, fileArgs);

		// Initialize a headless AWT environment if requested and remove it from the options.
		if (options.containsKey("-headless")) {
			// The flag is removed so the remaining options handed to startWithArgs no longer
			// contain it.
			options.remove("-headless");
			// This must be set before any AWT class is touched. The isHeadless check in
			// handleEarlyOptions then stops startup before any window is created.
			System.setProperty("java.awt.headless", "true");
		}

		// The sub directory for configuration information is retrieved from the options.
		// Command line beats default.
		
		// The configuration directory must be available from here on.
		File configDir = null;
		// This stays false unless the directory exists after the mkdirs attempt. Any exception
		// while handling the option leaves it false, and the default directory is used instead.
		boolean configDirUsable = false;
		
		// Warning describing the reason why the command line configuration folder cannot be used.
		String configWarning = null;

		// Check first if command line configuration directory is usable.
		if (options.containsKey("-configdir")) {
			// This is declared outside the try so the warning can still show the raw value when
			// joining or creating the directory failed.
			String configValue = null;
			try {
				// Join all values corresponding to the -configdir option in order to compensate
				// for improperly quoted command line parameters.
				configValue = Strings.join((String[]) options.get("-configdir"), " ");
				
				// Set the configuration directory.
				if (!configValue.isEmpty()) {
					// Collapse slashes and backslashes, remove a leading slash, and use the
					// platform separator.
					final String normalized = configValue.replaceAll("([\\\\]+|[/]+)", "/").replaceAll(
						"(^[/])", "").replaceAll("([/])", Matcher.quoteReplacement(fs));
					
					// Construct the final directory pathname.
					configDir = new File(appRoot + (appRoot.endsWith(fs) ? "" : fs) + normalized + (normalized.endsWith(fs) ? "" : fs));

					// Create the configuration directory if it does not yet exist.
					if (!configDir.exists()) {
						configDir.mkdirs();
					}
				
					// Remember that the configuration directory can be used.
					configDirUsable = configDir.exists() && configDir.isDirectory();
				}
			} catch (Exception ignored) {
				// No special handling.
			} finally {
				// Free command line value.
				options.remove("-configdir");
			}

			// Prepare a warning if the command line configuration directory cannot be used.
			if (!configDirUsable) {
				// Prepare a for logging the value of the configuration directory.
				if ((configValue == null) || configValue.isEmpty()) {
					// A null or empty value is logged as "(empty)" so the warning never ends with
					// a blank.
					configValue = "(empty)";
				}
				
				// Compose the warning.
				configWarning = "Command line configuration directory " + configValue + " cannot be used";
				
				// Logging is not configured yet, so warnings and infos are collected as
				// LogRecords. startWithArgs receives them afterwards.
				logRecords.addElement(new LogRecord(Level.WARNING, configWarning));
			}
		}
		
		// Check if another configuration directory has to be determined.
		if (!configDirUsable) {
			// The default configuration directory is a hidden sub-directory of the application root
			// named after the product and the version, with the last two version numbers replaced by x.x.
			final String deployName = Digester.getInstance().getDeployProps().getDeployName();
			// Only the last two numeric parts of the version are replaced. For example, "3.2.15"
			// becomes "3.x.x" and "4.1" becomes "x.x", so patch releases of one line share a
			// directory such as ".name-3.x.x".
			configDir = new File(appRoot + (appRoot.endsWith(fs) ? "" : fs) + "." + deployName +
				"-" + deployProps.getVersion().replaceFirst("([0-9]+[\\.][0-9]+$)", "x.x") + fs);

			// Create the configuration directory if it does not yet exist.
			if (!configDir.exists()) {
				configDir.mkdirs();
			}

			// Check whether the configuration directory can be used.
			configDirUsable = configDir.exists() && configDir.isDirectory();
			// Without a usable default directory there is no place for preferences or logs.
			// Startup therefore stops with exit code 1.
			if (!configDirUsable) {
				// Print a message and exit the program.
				System.err.println();
				// The reason the command line directory was rejected is printed first, so the user
				// sees both failures together.
				if (configWarning != null) {
					System.err.println(configWarning);
				}
				final String message = "Default configuration directory " + configDir + " cannot be used";
				System.err.println(message);
				System.err.println("Exiting");
				Digester.exit(1);
			}
		}
		
		// Use the configuration directory. A configuration of a previous version may be transferred.
		final File previousConfig = digester.useDataDir(configDir);
		
		// Prepare the log message informing the user which configuration directory is used.
		String message = "Using configuration directory " + configDir;
		// The chosen directory is always recorded, whether it came from the command line or is the
		// default.
		logRecords.addElement(new LogRecord(Level.INFO, message));
		
		// A non-null result from useDataDir means settings were copied from an older version's
		// directory.
		if (previousConfig != null) {
			message = "Transferred existing configuration from previous version " + previousConfig.getAbsolutePath();
			logRecords.addElement(new LogRecord(Level.INFO, message));
		}

		// Initialize the Digester preferences and files.
		final String confName = Digester.getInstance().getDeployProps().getDeployName() + ".conf";
		final String keystoreName = "keystore";
		final String keystoreConf = "keystore.conf";
		
		// Set bean context for registering new units.
		Beans.setDesignTime(true);
		
		// The registry is built while design time is switched on. Design time stays on until the
		// early options have been handled.
		final DialogRegistry registry = new DialogRegistry(configDir, confName, keystoreName, keystoreConf);
		
		// Grant access to all help page mappings.
		help.setRegistry(registry);

		// Register the network connections.
		final VFSFileSystemManager managerNetwork = VFSLibSettings.getManagerNetwork();
		registry.register("NetworkConnections", new NetworkUnit(managerNetwork));

		// Register the Digester settings.
		registry.register("Settings", digester);
		
		// Get the last locale setting from the configuration.
		LocaleId savedLocale;
		try {
			// The preference key is the unit name "Settings" plus ":locale". Any failure, such as
			// a missing or malformed entry, is treated as having no saved locale.
			savedLocale = (LocaleId)((PreferencesOwner) registry).getPreferences().getObject("Settings" + ":locale", LocaleId.class);
		} catch (Exception ex) {
			savedLocale = null;
		}
		
		// Only reading the locale must not leave the registry marked as modified.
		registry.setChanged(false);
	
		// Hand the registry to the Digester.
		digester.setOptions(registry);
		
		// Read -locale option from command line with a valid value and remove the parameter,
		// if present.
		LocaleId commandLocale = null;
		// The values are joined with spaces, as for -configdir. An unparsable value leaves
		// commandLocale null, so it falls through to the saved locale.
		if (options.containsKey("-locale")) {
			try {
				commandLocale = LocaleId.parse(Strings.join((String[]) options.get("-locale"), " "));
			} catch (Exception ex) {
				// No special handling.
			} finally {
				// Free option.
				options.remove("-locale");
			}
		}
		
		// Retrieve the supported locales.
		final Vector supportedLocales = digester.getAvailableLocales(true);
		
		// First use the locale from the command line if present.
		boolean localeSet = false;
		// The precedence is: the command line locale, then the saved configuration locale, then a
		// best match against eng_US. Each later step runs only while localeSet is still false.
		if (commandLocale != null) {
			try {
				digester.applyLocale(commandLocale, logRecords);
				localeSet = true;
				message = "Using command line user locale " + digester.getLocale();
				logRecords.addElement(new LogRecord(Level.INFO, message));
			} catch (Exception ex) {
				// The locale from the command line is invalid.
				message = "Command line user locale " + commandLocale + " is not available";
				logRecords.addElement(new LogRecord(Level.WARNING, message));
				// The warning lists the valid codes joined with "|", in the same style as the
				// usage text.
				message = "Supported locale codes are " + Locales.join(supportedLocales, "|");
				logRecords.addElement(new LogRecord(Level.WARNING, message));
			}
		}

		// If the user locale is not yet set, it can be set from the last options.
		if (!localeSet) {
			if (savedLocale != null) {
				try {
					digester.applyLocale(savedLocale, logRecords);
					localeSet = true;
					message = "Restored user locale from configuration to " + digester.getLocale();
					logRecords.addElement(new LogRecord(Level.INFO, message));
				} catch (Exception ex) {
					// The saved locale is invalid so that a best guess is used instead.
					logRecords.addElement(new LogRecord(Level.WARNING,
						"Previous user locale from configuration is invalid!"));
				}
			}
		}
		
		// Otherwise a best guess is used.
		if (!localeSet) {
			// This is the last resort. If even the best match cannot be set, no texts are
			// available and startup exits with code 1.
			try {
				digester.applyLocale(Locales.bestMatch(
					supportedLocales, new LocaleId("eng", "US")), logRecords);
				localeSet = true;
				message = "User locale set to best guess " + digester.getLocale();
				logRecords.addElement(new LogRecord(Level.INFO, message));
			} catch (Exception ex) {
				// This message is printed directly because the localized texts and the logger are
				// not usable at this point.
				System.err.println("\n" + "No user locale available!");
				System.err.println("Exiting");
				Digester.exit(1);
			}
		}
		
		// The options -help and -version do not require a GUI. They return before executing
		// any AWT or Swing operations.
		handleEarlyOptions(options);

		// Reset the design time mode.
		Beans.setDesignTime(false);

		// Show the Digester splash screen.
		digester.showSplash(getVersionString());
		
		// Process the remaining command line parameters.
		digester.startWithArgs(options, args, logRecords, fileArgs);

		// Release options after initialization.
		options.clear();
		// The registry is released only after startWithArgs has consumed the options and the
		// collected log records.
		registry.release();

		// Process the texts of this class and show the next splash screen text.
		Digester.countTexts(this, DigesterGUI.class);
		// Texts of this class are counted before the localized splash text is fetched.
		digester.showSplash(digester.getTexts().getText("DIGEST-0019", digester.getLocale(), false));

		// Set EDT monitor threshold from options.
		digester.updateEdtMonitor();

		// Start auto save.
		digester.updateAutoSave();

		// Show the main window.
		final MainWindow mainWindow = digester.getMainWindow();
		// The window is made visible first. Heavier startup work is queued behind it on the event
		// thread by invokeLater.
		mainWindow.setVisible(true);
		
		// After starting the GUI, delayed execution of other resource consuming operations begins.
		SwingUtilities.invokeLater(new Startup(this, digester, mainWindow));
	}

	/**
	 * Shows all available support log files after a five second period.
	 */
	static void openPreviousLogs() {
		// This work runs on its own thread, so the five second wait and the file system scan never
		// block the event thread.
		final Thread delayThread = new Thread(() -> {
			// Wait for some time in order to not interfere with more important initialization tasks.
			try {
				// An interrupted sleep is ignored and the scan simply starts earlier.
				Thread.sleep(5000);
			} catch (Exception ex) {
				// No special handling.
			}
			
			// Write info into the console log.
			Digester.log2(Level.CONFIG, "Check out previous log files");
			
			// Scan the log directory for all available log files.
			final Digester digester = Digester.getInstance();
			// The log files are searched by the lower-cased product key. The persistence flag and
			// the localized final log name are also passed to the search.
			final File[] files = LogFiles.find(
				Digester.getInstance().getDeployProps().getProductKey().toLowerCase(),
				digester.getOptions().isPersistent(),
				Digester.getClassDefaultText(MenuActionHandler.class, "FINAL_LOG")
			);

			// Call the support dialog only if files are available.
			if (!(files.length == 0)) {
				// The support dialog opens only when at least one previous log file was found.
				SupportDialogs.openSupportDialog(SupportDialogs.TRIGGER_APP_DIED, files);
			}
		}, "[digester] Digester GUI");
		
		delayThread.start();
	}
	
	/**
	 * Shows the first time welcome dialog unless it is suppressed.
	 * 
	 * The dialog is modal and blocks all user actions.
	 */
	static void showFirstTimeDialog() {
		// Retrieve the current Digester instance.
		final Digester digester = Digester.getInstance();
		
		// Retrieve option categories.
		final DialogRegistry options = digester.getOptions();

		// Do not show the first time dialog if it is switched off.
		if (!SuppressedOptionsPanel.isShown("OptionsSuppressed", ((PreferencesOwner) options).getPreferences(), "SUPPRESSED_FIRST_TIME_DIALOG", true)) {
			// SuppressedOptionsPanel.isShown decides whether the dialog may be shown. When it returns false,
			// nothing is created or registered.
			return;
		}
		
		// Create the first time dialog.
		final FirstTimeDialog dialog = FirstTimeDialog.create(digester.getMainWindow());
		
		// Set the dialog modes.
		dialog.setModes(27);
		
		// Register the dialog.
		Digester.getInstance().applyMenu((JDialog)dialog);
		// Registration lets the dialog's settings be handled by the options registry while it is
		// open. It is unregistered right after it closes.
		options.register("FirstTimeDialog", dialog);
		
		// Show the dialog.
		dialog.showDialog();
		
		// Then save that the user has seen the dialog.
		// Suppress if the checkbox is not selected.
		SuppressedOptionsPanel.setShown("OptionsSuppressed", ((PreferencesOwner) options).getPreferences(),
			"SUPPRESSED_FIRST_TIME_DIALOG", !dialog.isCheckBoxSelected());
		
		// Release the dialog.
		options.unregister("FirstTimeDialog");
		
		// Update the ToolTip of the Quick Check field if the options are persistent.
		if (options.isPersistent()) {
			final MainWindow mainWindow = digester.getMainWindow();
			// The Quick Check tooltip is refreshed only when options are persistent.
			BalloonTip.show("fieldQuickCheck_I18N",
				mainWindow.fieldQuickCheck_I18N, mainWindow.fieldQuickCheck_I18N.getToolTipText(),
				60, true);
		}
	}

	/**
	 * Shows the URL check important notice and tutorial.
	 * 
	 * The dialog is modal and blocks all user actions.
	 */
	static void showUrlCheckDialog() {
		// Retrieve the current Digester instance.
		final Digester digester = Digester.getInstance();
		
		// Retrieve the current main window.
		final MainWindow mainWindow = digester.getMainWindow();
		
		// Retrieve option categories.
		final DialogRegistry options = digester.getOptions();

		// Deactivate the important notice dialog for URL checking if it is switched off.
		if (!SuppressedOptionsPanel.isShown("OptionsSuppressed", ((PreferencesOwner) options).getPreferences(), "SUPPRESSED_URL_CHECK_DIALOG", true)) {
			// This follows the same suppression rule as the first time dialog, but with its own
			// flag, so each dialog can be turned off on its own.
			return;
		}

		// Create the modal dialog.
		final NoticeDialog dialog = NoticeDialog.create(mainWindow.dockingManager);
		
		// Set the texts.
		dialog.setTitle(Digester.getClassText(DigesterGUI.class, "URL_CHECK_TITLE"));
		dialog.setMessage(Digester.getClassText(DigesterGUI.class, "URL_CHECK_MSG"));
		
		// Configure the buttons.
		dialog.addButton(BaseDialog.BUTTON_CLOSE).setName("BUTTON_CLOSE");
		// Index 0 refers to the close button, the only button added.
		dialog.setDefaultOption(0);
		dialog.addCheckBox(Digester.getClassText(DigestChecker.class, "DIALOG_NO_SHOW"), false);
		dialog.setSize(530, 320);

		// Set the online help ID and register the dialog.
		dialog.setHelpId("DIGESTER_HELP_ID_URL_CHECK");
		final String key = "URLCheckDialog";
		// The unit is registered under a fixed key. The same key must be used to unregister it
		// below, or the dialog stays referenced.
		Digester.registerUnit(key, dialog);
		
		// Show the dialog.
		dialog.showDialog();
		
		// Then save that the user has seen the important notice.
		// Suppress if the checkbox is not selected.
		SuppressedOptionsPanel.setShown("OptionsSuppressed", ((PreferencesOwner) options).getPreferences(),
			"SUPPRESSED_URL_CHECK_DIALOG", !dialog.isCheckBoxSelected());
		
		// The following statement is necessary to release the dialog.
		Digester.unregisterUnit(key);
	}

	/**
	 * Handles the options that do not require a GUI starting with the most basic ones.
	 * 
	 * @param options Application options to be checked.
	 */
	private static void handleEarlyOptions(final Hashtable options) {
		// Print usage and exit.
		if (options.containsKey("-help") || options.containsKey("-?")) {
			// The help output is the usage text followed by the product title, and the program
			// then exits with code 0 before any GUI work.
			printUsage();
			printProductName();
			System.out.println();
			Digester.exit(0);
		}
		
		// Print version and build number and exit.
		if (options.containsKey("-version")) {
			// The version is printed between blank lines with the product title, then the program
			// exits with code 0.
			System.out.println();
			printVersion();
			System.out.println();
			printProductName();
			System.out.println();
			Digester.exit(0);
		}
		
		// If there is no screen there is also no showing of windows.
		if (GraphicsEnvironment.isHeadless()) {
			// The text comes from the NO_GUI title. It can be localized because the locale is
			// already set when this runs.
			final String message = Digester.getClassText(DigesterGUI.class, "NO_GUI");
			System.err.println("\n" + message);
			Digester.exit(1);
		}
	}

	/**
	 * Shows the version and build number.
	 */
	private static void printVersion() {
		System.out.println(DigesterGUI.getVersionString());
	}

	/**
	 * Gets the version and build number.
	 * 
	 * @return The version and build number.
	 */
	public static String getVersionString() {
		// Get information from the deployment properties.
		final DeployProperties deployProps = Digester.getInstance().getDeployProps();
		final String version = deployProps.getVersion();
		final String build = deployProps.getBuild();
		final Date buildDate = deployProps.getBuildDate();

		// Format the build date.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
		final StringBuffer buffer = new StringBuffer(0);
		format.format(buildDate, buffer, new FieldPosition(0));
		final String dateText = buffer.toString();

		// The result has the form "<deploy name> <version> Build <build> (<yyyy-MM-dd>)". It is
		// used for -version and for the first splash text.
		return Digester.getInstance().getDeployProps().getDeployName() + " " + version + " Build " + build + " (" + dateText + ")";
	}
	
	/**
	 * Gets the product key and the version number.
	 * 
	 * @return The product key and the version number.
	 */
	public static String getShortVersion() {
		// Get information from the deployment properties.
		final DeployProperties deployProps = Digester.getInstance().getDeployProps();

		return deployProps.getProductKey() + " " + deployProps.getVersion();
	}

	/**
	 * Get the build number and the build date.
	 * 
	 * @return The build number and the build date only.
	 */
	public static String getBuildString() {
		// Get information from the deployment properties.
		final DeployProperties deployProps = Digester.getInstance().getDeployProps();
		final String build = deployProps.getBuild();
		final Date buildDate = deployProps.getBuildDate();

		// Format the build date.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
		final StringBuffer buffer = new StringBuffer(0);
		format.format(buildDate, buffer, new FieldPosition(0));
		final String dateText = buffer.toString();

		// The result has the form "Build <build> (<yyyy-MM-dd>)", without the product name or
		// version.
		return "Build " + build + " (" + dateText + ")";
	}

	/**
	 * Prints the product title.
	 */
	public static void printProductName() {
		final String p = Digester.getInstance().getDeployProps().getProductTitle();
		System.out.println(p);
	}
	
	/**
	 * Prints the usage message for this application and installation.
	 */
	public static void printUsage() {
		System.out.println(getUsage());
	}

	/**
	 * Gets the usage message for this application and installation.
	 */
	public static String getUsage() {
		final String usage = Digester.getClassText(DigesterGUI.class, "USAGE");
		// The %name% placeholder becomes the lower-cased simple class name, "digestergui".
		return usage.replaceAll("(%name%)", DigesterGUI.class.getSimpleName().toLowerCase());
	}

	/**
	 * Creates the {@link DigesterGUI} with the given program parameters.
	 * 
	 * @param args Program parameters.
	 */
	public static void main(String[] args) {
		// All startup work, including exits for -help, -version and the headless mode, happens
		// inside the constructor.
		new DigesterGUI(args);
	}

	/**
	 * Checks if the GUI mode check is done
	 * @return <code>checkDone</code> variable
	 */
	public boolean isCheckDone() {
		return checkDone;
	}

}
