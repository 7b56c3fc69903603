package com.lf.digester.core;

import com.didisoft.pgp.KeyPairInformation;
import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;
import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.data.ReleaseNotes;
import com.lf.commons.data.settings.FileSettings;
import com.lf.commons.data.settings.GuiSettings;
import com.lf.commons.i18n.DeclaredTitles;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.TextCatalog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.FileTools;
import com.lf.commons.laf.Laf;
import com.lf.commons.laf.LafManager;
import com.lf.commons.laf.LookAndFeelListener;
import com.lf.commons.laf.dates.DateSupport;
import com.lf.commons.laf.themes.ThemedLookAndFeel;
import com.lf.commons.logging.LogFiles;
import com.lf.commons.logging.LogFormatter;
import com.lf.commons.logging.LoggerPrintStream;
import com.lf.commons.messages.MessageTexts;
import com.lf.commons.messages.MessageTextsFactory;
import com.lf.commons.security.DelegatingKeyRing;
import com.lf.commons.security.KeyEncoder;
import com.lf.commons.security.KeyIds;
import com.lf.commons.security.KeyRing;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.security.SecretKeyRing;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.MonitoredEventQueue;
import com.lf.commons.tasks.EdtMonitor;
import com.lf.commons.tasks.PeriodicTask;
import com.lf.commons.tasks.Scheduler;
import com.lf.commons.tasks.TaskManager;
import com.lf.commons.tasks.time.TimeSources;
import com.lf.commons.dock.Unit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.Strings;
import com.lf.commons.util.UniqueId;
import com.lf.commons.util.Utils;
import com.lf.digester.gui.ExitHandler;
import com.lf.digester.gui.MainWindow;
import com.lf.digester.gui.MenuActionHandler;
import com.lf.digester.resource.ResourceLocator;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.vfs2.FileObject;

public class Digester implements Unit, LookAndFeelListener {

	/** The shared instance */
	protected static Digester instance;

	/** The prefix of the message ids */
	public static final String DIGEST_PREFIX = "DIGEST";

	/** The bracketed application tag */
	public static final String LOG_PREFIX = "[digester] ";

	/** The fully qualified name of this package */
	public static final String PACKAGE_NAME = "com.lf.digester";

	private static final String EMPTY_VALUE_TEXT = "(empty)";

	/**
	 * Indicates whether the startup is accomplished (invoked
	 * {@link #startQuiet(java.util.Hashtable, java.lang.String[]) startQuiet} or
	 * {@link #startWithArgs(java.util.Hashtable, java.lang.String[], java.util.Vector, java.lang.String[]) startWithArgs})
	 */
	private boolean started = false;

	/** The root of the application resources */
	private FileObject appRoot;

	/** The relative path to i18n resource files */
	private String i18nPath;

	/** The single texts support */
	private MessageTexts texts;

	/** The current locale used by GUI components */
	private LocaleId locale;

	/** The default locale for language independent texts */
	private final LocaleId defaultLocale;

	/** The log file encoding */
	private String logEncoding;

	/** The single logger */
	private Logger logger;

	/** The data directory */
	public File dataDir;

	/** The current JVM id */
	private String jvmId;

	/** The current log file path */
	private String logFilePath;

	/**
	 * The log file containing the previous session (or {@code null}
	 * if no such a file was found)
	 */
	private File previousLogFile;

	/** The system console standard output stream (may be redirected to the log file) */
	private PrintStream stdOut;

	/** The system console standard error stream (may be redirected to the log file) */
	private PrintStream stdErr;

	/** The active language specific texts */
	private TextCatalog activeTexts;

	/** The default language specific texts */
	private TextCatalog defaultTexts;

	/** The options user interface */
	private DialogRegistry options;

	/** The main window user interface */
	private MainWindow mainWindow;

	/** The menu action handler */
	private MenuActionHandler menu;

	/** The startup arguments */
	private String[] args;

	/** The startup files to be processed */
	private String[] files;

	/** The startup URLs to be processed */
	private FileObject[] urls;

	/** The key store */
	private PgpKeyStore keyStore;

	/** The license */
	private DigesterLicense license;

	/** The internal scheduler */
	private Scheduler scheduler;

	/** The internal task manager */
	private TaskManager taskManager;

	/** The product information from deploy.properties */
	private final DeployProperties deployProps;

	/** The custom title (alternative to the full {@link #getVersionTitle() version title}) */
	private String title;

	/** The product license key file (a.k.a the product key) */
	private File licenseFile;

	/** The evaluation file */
	private File evaluationFile;

	/** The current Look and Feel class name */
	private String plaf = null;

	/** The current Look and Feel theme (if applies) */
	private String theme = null;

	/** The uncaught exception handler */
	private UncaughtHandler uncaughtHandler;

	/** The EDT monitor (if active) */
	private EdtMonitor edtMonitor = null;

	/** The single PGP pairs store (supports the key store) */
	private PgpKeyStore pgpStore = null;

	/** The key ring holding the PGP store password */
	private KeyRing keyRing = null;

	/** The key ring for license protection */
	private KeyRing primaryKeyRing = null;

	/** The key ring for secondary license protection */
	private KeyRing secondaryKeyRing = null;

	/** The license file object */
	private FileObject licenseFileObject;

	@Titles(
		value = {
			@Title(key = "TRIAL_VERSION", text = "Evaluation"),
			@Title(key = "DESCRIPTION_AUTO_SAVE", text = "Automatically save the preferences from time to time")
		}
	)
	public Digester() {
		// Only the first instance constructed becomes the shared one. Later instances work on
		// their own but are not returned by getInstance.
		if (instance == null) instance = this;
		// Commons Logging is routed to NoOpLog, which silences libraries that use it.
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
		this.defaultLocale = new LocaleId("eng", "US");
		this.deployProps = new DeployProperties(ResourceLocator.class.getResourceAsStream("deploy.properties"));
		Logger logger = Logger.getLogger(this.getClass().getName());
		// The class logger is silenced until startWithArgs moves logging to the configured root
		// logger.
		logger.setLevel(Level.OFF);
		this.logger = logger;
		try {
			VFSFileSystemManager manager = Help.getFileSystemManager();
			String entryName = "deploy.properties";
			String url = ResourceLocator.class.getResource(entryName).toString();
			// The application root is the resource URL with "/deploy.properties" removed: the name
			// plus one separator character. A failure leaves appRoot null.
			this.appRoot = manager.resolveFile(url.substring(0, url.length() - entryName.length() - 1));
			this.i18nPath = "com.lf.digester.core.i18n";
		} catch (Exception ex) {}
		try {
			this.texts = MessageTextsFactory.create(DIGEST_PREFIX, (localeId) ->
				LocaleResources.getFolder(this.i18nPath, localeId, this));
		} catch (Exception ex) {}
	}

	/**
	 * Ensures releasing of resources.
	 * @throws Throwable If a severe internal failure occurs
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (!GraphicsEnvironment.isHeadless()) {
			// The Look and Feel listener is removed only when not headless, matching where a
			// manager is available.
			Laf.getManager().removeListener(this);
		}
	}

	/**
	 * Starts this instance of the application with the provided arguments.
	 * The arguments were already parsed and provided in two sets of data:
	 * <ul>
	 * <li>A collection of options arguments</li>
	 * <li>An array containing the files to be processed.</li>
	 * </ul>
	 * The options are:
	 * <ul>
	 * <li><code>-files</code>: If this option is specified the following options values are
	 * considered as paths of the files to be processed.</li>
	 * <li><code>-title</code>: If this option is specified the following values are considered
	 * as a single title to be applied to the application.</li>
	 * <li><code>-urls</code>: If this option is specified the following options values are
	 * considered as URLs to be processed. Each of these URLs is resolved by the network
	 * file system manager.</li>
	 * <li><code>-plaf</code>: If this option is specified the following options value is the
	 * Look and Feel class name.</li>
	 * <li><code>-theme</code>: If this option is specified the following options value is the
	 * Look and Feel theme to be used.</li>
	 * <li><code>-logconsole</code>: Optional argument indicating whether the console logging
	 * handler is kept or not.</li>
	 * <li><code>-logenc</code>: Optional argument specifying the encoding to be used in the log
	 * file.</li>
	 * <li><code>-loglevel</code>: Optional argument specifying the logging level (ALL, FINE,
	 * CONFIG, INFO, WARNING, SEVERE, OFF).</li>
	 * <li><code>-logpipe</code>: Optional argument indicating whether the JVM output channels
	 * are piped into the log file.</li>
	 * </ul>
	 * @param options The options arguments
	 * @param args The arguments as passed to the <code>main()</code> method (for logging
	 * purposes only)
	 * @param deferredRecords The deferred log records collected during previous startup steps
	 * @param passedFiles The internally passed files to be processed which can then be empty or
	 * be <code>null</code>.
	 */
	public void startWithArgs(Hashtable options, String[] args, Vector deferredRecords, String[] passedFiles) {
		if (this.started) return;
		this.args = args;

		String slash = File.separator;

		// Handle -logconsole
		boolean modeConsole = false;
		String logConsole = null;
		boolean logConsoleError = false;
		// -logconsole must be given without a value. A value is put back into options as an
		// unknown argument, so the loop at the end reports it, and the option itself is reported
		// as incorrect through logConsoleError.
		if (options.containsKey("-logconsole")) {
			try {
				// Warnings for -logconsole, -logenc and -loglevel are only flagged here and issued
				// near the end of startup. At this point the logger is still the silenced class
				// logger.
				logConsole = Strings.join((String[]) options.get("-logconsole"), " ");
				if (!logConsole.isEmpty()) {
					options.put(logConsole, new String[0]);
					throw new IllegalArgumentException();
				}
				modeConsole = true;
			} catch (Exception ex) {
				logConsoleError = true;
			} finally {
				options.remove("-logconsole");
			}
		}

		// Handle -logenc
		String enc = null;
		boolean logEncodingError = false;
		if (options.containsKey("-logenc")) {
			try {
				enc = Strings.join((String[]) options.get("-logenc"), " ");
				// Charset.forName throws on an unknown or illegal name, which marks the option as
				// incorrect. The given name is still kept as logEncoding, so the handlers below
				// may reject it when it is set.
				Charset.forName(enc);
			} catch (Exception ex) {
				logEncodingError = true;
			} finally {
				options.remove("-logenc");
			}
		}
		this.logEncoding = enc;
		if (this.logEncoding == null) this.logEncoding = Charset.defaultCharset().name();

		// Handle -loglevel
		Level level = Level.INFO;
		String logLevel = null;
		boolean logLevelError = false;
		if (options.containsKey("-loglevel")) {
			try {
				logLevel = Strings.join((String[]) options.get("-loglevel"), " ");
				// Level.parse accepts the standard names and integer values. On failure the level
				// falls back to INFO.
				level = Level.parse(logLevel.toUpperCase());
			} catch (Exception ex) {
				level = Level.INFO;
				logLevelError = true;
			} finally {
				options.remove("-loglevel");
			}
		}

		// Purge outdated locks
		String logNamePrefix = getDeployProps().getApplicationName();
		// This relies on useDataDir having been called earlier. With dataDir still null, the path
		// starts with "null".
		this.logFilePath = this.dataDir + slash + logNamePrefix + ".log";
		// This matches both the lock of the main log ("<name>.log.lck") and locks of numbered logs
		// ("<name>.log.3.lck"). The locks are removed before the FileHandler below is opened on
		// the same path.
		String expr = logNamePrefix + "([\\.]log[\\.]lck$|[\\.]log[\\.][0-9]+[\\.]lck$)";
		File[] flocks = FileTools.list(this.dataDir, expr);
		for (File fi : flocks) {
			try {
				fi.delete();
			} catch (Exception ex) {}
		}

		// Prepare the log files
		LogFiles.prepare(this.dataDir, logNamePrefix, this.options.getStoreFile());

		// Establish logging
		this.jvmId = (new UniqueId()).toString();
		LogFormatter formatter = new LogFormatter();
		Logger prevLogger = this.logger;
		// Logging switches from the class logger, created silenced in the constructor, to the root
		// logger. Handlers already attached to the class logger are carried over so they keep
		// receiving records.
		this.logger = Logger.getLogger("");
		if (prevLogger != null) Arrays.stream(prevLogger.getHandlers()).forEach((handler) ->
			this.logger.addHandler(handler));
		this.logger.setLevel(level);
		GuiSettings.setLogLevel("OptionsGUI", ((UnitRegistry) this.options).getName(), level);
		// Console handlers are kept only with -logconsole; otherwise they are detached. Every kept
		// handler gets the shared formatter and passes all levels, so the logger level alone does
		// the filtering.
		for (Handler handler : this.logger.getHandlers()) {
			if (modeConsole || !(handler instanceof ConsoleHandler)) {
				try {
					handler.setEncoding(this.logEncoding);
				} catch (Exception ex) {}
				handler.setFormatter(formatter);
				handler.setLevel(Level.ALL);
			} else this.logger.removeHandler(handler);
		}
		try {
			// The FileHandler opens <dataDir>/<name>.log. If it cannot be opened, startup
			// continues without a log file and the JVM id lines are not written.
			FileHandler handler = new FileHandler(this.logFilePath);
			handler.setEncoding(this.logEncoding);
			handler.setFormatter(formatter);
			this.logger.addHandler(handler);
			// This must be the first line written to the new log file. The previous-session lookup
			// below finds a log by checking whether its first line ends with this JVM id.
			this.logger.log(Level.INFO, "JVM-ID: " + this.jvmId);
			this.logger.log(Level.INFO, "JRE version: " + System.getProperty("java.runtime.version", "?"));
			this.logger.log(Level.INFO, "JRE home: " + System.getProperty("java.home", "?"));
		} catch (Exception ex) {}
		Help help = Help.getInstance();
		help.setLogger(this.logger);
		help.setUncaughtHandler(this.uncaughtHandler = new UncaughtHandler());
		VFSLibSettings.getSharedInstance().setLogger(this.logger);

		// Handle -logpipe
		boolean flagLogPipeDefined = false;
		String logPipe = null;
		// The outer try exists only so the finally block removes -logpipe even when the warning
		// code in the inner catch itself throws.
		if (options.containsKey("-logpipe")) try {
			try {
				logPipe = Strings.join((String[]) options.get("-logpipe"), " ");
				if (!logPipe.isEmpty()) {
					options.put(logPipe, new String[0]);
					throw new IllegalArgumentException();
				}
				flagLogPipeDefined = true;
			} catch (Exception ex3) {
				String pattern = this.texts.get("DIGEST-0002", this.defaultLocale, true);
				// When no -logpipe value was given, the inner failure cannot come from a non-empty
				// value, so the value passed here is never null.
				String replacement = logPipe.isEmpty() ? EMPTY_VALUE_TEXT : logPipe;
				String message = pattern.replaceAll("(%value%)", replacement);
				message = message.replaceAll("(%option%)", "-logpipe");
				this.logger.log(Level.WARNING, message);
			}
		} finally {
			options.remove("-logpipe");
		}
		String message = "Output channels are " + (flagLogPipeDefined? "" : "NOT ") + "piped to log engine";
		this.logger.log(Level.INFO, message);
		// Retain output streams and activate pipe (if applies)
		this.stdOut = System.out;
		this.stdErr = System.err;
		if (flagLogPipeDefined) {
			// Once piped, anything a library prints to the standard streams becomes a log record:
			// standard output as INFO and standard error as WARNING.
			System.setOut(new LoggerPrintStream(this.logger, Level.INFO, "out"));
			System.setErr(new LoggerPrintStream(this.logger, Level.WARNING, "err"));
		}

		// Find the log file whose first line ends with the current JVM id
		this.previousLogFile = null;
		// This matches the main log ("<name>.log") and its numbered rotations ("<name>.log.1",
		// "<name>.log.2", and so on), but not the ".lck" lock files.
		expr = logNamePrefix + "([\\.]log$|[\\.]log[\\.][0-9]+$)";
		File[] files = FileTools.list(this.dataDir, expr);
		try {
			for (File fi : files) {
				LineNumberReader reader = new LineNumberReader(new FileReader(fi));
				String line = reader.readLine();
				reader.close();
				// The scan stops at the first empty file rather than skipping it, so log files
				// listed after an empty one are never examined.
				if (line == null) break;
				// Removing the JVM id anchored at the end of the line changes the length only when
				// the first line ends with that id. For a first line "... JVM-ID: abc" and id
				// "abc", the length drops by 3 and this file is selected.
				if (line.replaceAll("(" + this.jvmId + "$)", "").length() != line.length()) {
					this.previousLogFile = fi;
					break;
				}
			}
		} catch (Exception ex) {}

		// Log some starting facts
		String productType = this.deployProps.getVersion();
		String buildVersion = this.deployProps.getBuild();
		Date buildDate = this.deployProps.getBuildDate();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
		StringBuffer dateTextBuffer = new StringBuffer(0);
		dateTextBuffer = dateFormat.format(buildDate, dateTextBuffer, new FieldPosition(0));
		message = "This is " + logNamePrefix + " " + productType + " Build "
			+ buildVersion + " (" + dateTextBuffer.toString() + ") starting";
		this.logger.log(Level.INFO, message);

		StringBuilder builder = new StringBuilder(0);
		builder.append("Arguments:");
		for (String arg : args) {
			builder.append(' ');
			builder.append(arg);
		}
		if (args.length == 0) builder.append(" (none)");
		this.logger.log(Level.INFO, builder.toString());
		message = "Log encoding is " + this.logEncoding;
		this.logger.log(Level.INFO, message);

		// Replay deferred records
		for(LogRecord rs : (Vector<LogRecord>) deferredRecords) {
			this.logger.log(rs);
		}

		// Install menu action handler
		this.menu = new MenuActionHandler();

		showSplash(this.texts.get("DIGEST-0016", this.locale, false));

		// Handle -files
		String files_ = null;
		this.files = null;
		if (options.containsKey("-files")) {
			try {
				files_ = Strings.join((String[]) options.get("-files"), " ");
				// An empty -files value counts as incorrect and leaves this.files null, so only
				// the internally passed files are used.
				if (files_.isEmpty()) throw new IllegalArgumentException();
				this.files = (String[]) options.get("-files");
			} catch (Exception ex) {
				String message2 = this.texts.get("DIGEST-0002", this.defaultLocale, true);
				String replacement = EMPTY_VALUE_TEXT;
				if ((files_ != null) && (!files_.isEmpty())) replacement = files_;
				message2 = message2.replaceAll("(%value%)", replacement);
				message2 = message2.replaceAll("(%option%)", "-files");
				this.logger.log(Level.WARNING, message2);
			} finally {
				options.remove("-files");
			}
		}
		// Internally passed files are appended after the command-line files. A null array adds
		// nothing.
		if (passedFiles != null) {
			if (this.files != null)
				for (String file : passedFiles)
					this.files = (String[]) Utils.append(this.files, file);
			else this.files = passedFiles;
		}
		if (this.files != null) {
			// For example, two files produce "Processing files a b", and one file produces
			// "Processing file a".
			String filesMessage = "Processing file" + (this.files.length >= 2? 's' : "") + " " + Strings.join(this.files, " ");
			this.logger.log(Level.INFO, filesMessage);
		} else this.files = new String[0];

		showSplash(this.texts.get("DIGEST-0017", this.locale, false));

		// Handle -title
		this.title = null;
		if (options.containsKey("-title")) {
			try {
				this.title = Strings.join((String[]) options.get("-title"), " ");
			} catch (Exception ex) {} finally {
				options.remove("-title");
			}
		}

		// Handle -urls
		String urls_ = null;
		this.urls = null;
		if (options.containsKey("-urls")) {
			try {
				urls_ = Strings.join((String[]) options.get("-urls"), " ");
				if (urls_.isEmpty()) throw new IllegalArgumentException();
				String[] urls = (String[]) options.get("-urls");
				this.urls = FileObject.EMPTY_ARRAY;
				// Each URL is resolved on its own. One unresolvable URL is logged and skipped
				// without discarding the others.
				for(String url : urls) try {
					VFSFileSystemManager managerNetwork = VFSLibSettings.getManagerNetwork();
					this.urls = (FileObject[]) Utils.append(this.urls, managerNetwork.resolveFile(url));
				} catch (Exception ex2) {
					String message3 = this.texts.get("DIGEST-0023", this.defaultLocale, true);
					String replacement = EMPTY_VALUE_TEXT;
					if ((url != null) && (!url.isEmpty())) replacement = url;
					message3 = message3.replaceAll("(%url%)", replacement);
					this.logger.log(Level.WARNING, message3);
				}
			} catch (Exception ex) {
				String message3 = this.texts.get("DIGEST-0002", this.defaultLocale, true);
				String replacement = EMPTY_VALUE_TEXT;
				if ((urls_ != null) && (!urls_.isEmpty())) replacement = urls_;
				message3 = message3.replaceAll("(%value%)", replacement);
				message3 = message3.replaceAll("(%option%)", "-urls");
				this.logger.log(Level.WARNING, message3);
			} finally {
				options.remove("-urls");
			}
			// When no URL could be resolved, urls stays null instead of being an empty array,
			// matching the case where -urls is absent.
			if ((this.urls != null) && (this.urls.length == 0)) this.urls = null;
		}

		// Handle -plaf
		if (options.containsKey("-plaf")) {
			try {
				this.plaf = Strings.join((String[]) options.get("-plaf"), " ");
			} catch (Exception ex) {} finally {
				options.remove("-plaf");
			}
		}

		// Handle -theme
		if (options.containsKey("-theme")) {
			try {
				this.theme = Strings.join((String[]) options.get("-theme"), " ");
			} catch (Exception ex) {} finally {
				options.remove("-theme");
			}
		}

		// Provide the build date to the date support
		DateSupport.setReferenceDate(this.deployProps.getBuildDate());

		// Activate the Look and Feel
		LafManager lafManager = Laf.getManager();
		lafManager.addListener(this);
		// An explicit -plaf is applied as given together with -theme. Otherwise the system Look
		// and Feel is used, with a theme only for the fallback chosen below.
		if (this.plaf != null) lafManager.apply(this.plaf, this.theme);
		else {
			this.theme = null;
			this.plaf = UIManager.getSystemLookAndFeelClassName();
			// When the system default is Metal or Motif, better Look and Feels are tried in order:
			// GTK, then the themed one, then Smart with the "Default" theme.
			if (this.plaf.equals("javax.swing.plaf.metal.MetalLookAndFeel")
				|| this.plaf.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
				if (LafManager.isAvailable("com.sun.java.swing.plaf.gtk.GTKLookAndFeel"))
					this.plaf = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
				else if (LafManager.isAvailable(ThemedLookAndFeel.CLASS_NAME))
					this.plaf = ThemedLookAndFeel.CLASS_NAME;
				else if (LafManager.isAvailable("com.jtattoo.plaf.smart.SmartLookAndFeel")) {
					this.plaf = "com.jtattoo.plaf.smart.SmartLookAndFeel";
					this.theme = "Default";
				}
			}
			lafManager.apply(this.plaf, this.theme);
		}
		// The zoom is a percentage, 100 by default. Any other stored value, such as 125, rescales
		// the Look and Feel.
		int dim = GuiSettings.getZoom("OptionsGUI", ((UnitRegistry) this.options).getName(), 100);
		if (dim != 100) lafManager.setZoom(dim, true);

		// The key store must be loaded before checkLicense. The license is built from the key
		// store and key rings set up by loadKeyStore.
		loadKeyStore();

		// The main window is registered as a unit after the Look and Feel is applied, so its
		// components are created with that Look and Feel.
		this.mainWindow = new MainWindow();
		this.options.registerUnit("MainWindow", this.mainWindow);
		help.setShortcutMenuItems(this.mainWindow.getShortcutMenuItems()); // Provide the shortcut menu items

		// Initialize file system
		try {
			// The Dropbox request uses the language of the current locale, or the JVM default when
			// no locale is set. A failure in any provider set-up skips the providers after it.
			Locale javaLocale = LocaleId.toLocale(this.locale);
			String lang = javaLocale != null? javaLocale.getLanguage() : Locale.getDefault().getLanguage();
			VFSLib vfsLib = new VFSLib();
			vfsLib.addProviderAmazonS3(VFSLibSettings.getManagerNetwork());
			DbxAppInfo dbxAppInfo = new DbxAppInfo("DROPBOX_APP_KEY", "DROPBOX_APP_SECRET");
			String appIdentifier = "Data Digester" + "/" + productType;
			DbxRequestConfig dbxRequestConfig = new DbxRequestConfig(appIdentifier, lang);
			vfsLib.addProviderDropbox(VFSLibSettings.getManagerNetwork(), dbxAppInfo, dbxRequestConfig);
			String cs = "{\n" +
				"  \"installed\": {\n" +
				"    \"client_id\": \"GOOGLE_CLIENT_ID\",\n" +
				"    \"project_id\": \"GOOGLE_PROJECT_ID\",\n" +
				"    \"auth_uri\": \"https://accounts.google.com/o/oauth2/auth\",\n" +
				"    \"token_uri\": \"https://oauth2.googleapis.com/token\",\n" +
				"    \"auth_provider_x509_cert_url\": \"https://www.googleapis.com/oauth2/v1/certs\",\n" +
				"    \"client_secret\": \"GOOGLE_CLIENT_SECRET\",\n" +
				"    \"redirect_uris\": [\n" +
				"      \"http://localhost\"\n" +
				"    ]\n" +
				"  }\n" +
				"}";
			vfsLib.addProviderGoogleDrive(VFSLibSettings.getManagerNetwork(), cs, appIdentifier, "offline", null);
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}

		// Log incorrect optional arguments
		if (logConsoleError) {
			message = this.texts.get("DIGEST-0002", this.defaultLocale, true);
			String replacement = logConsole.isEmpty() ? EMPTY_VALUE_TEXT : logConsole;
			message = message.replaceAll("(%value%)", replacement);
			message = message.replaceAll("(%option%)", "-logconsole");
			this.logger.log(Level.WARNING, message);
		}
		if (logEncodingError) {
			message = this.texts.get("DIGEST-0002", this.defaultLocale, true);
			String replacement = this.logEncoding.isEmpty() ? EMPTY_VALUE_TEXT : this.logEncoding;
			message = message.replaceAll("(%value%)", replacement);
			message = message.replaceAll("(%option%)", "-logenc");
			this.logger.log(Level.WARNING, message);
		}
		if (logLevelError) {
			message = this.texts.get("DIGEST-0002", this.defaultLocale, true);
			String replacement = logLevel.isEmpty() ? EMPTY_VALUE_TEXT : logLevel;
			message = message.replaceAll("(%value%)", replacement);
			message = message.replaceAll("(%option%)", "-loglevel");
			this.logger.log(Level.WARNING, message);
		}

		// Log unknown options and incorrect option values
		Enumeration optionKeys = options.keys();
		while (optionKeys.hasMoreElements()) {
			String option = (String) optionKeys.nextElement();
			String value = Strings.join((String[]) options.get(option), " ");
			try {
				if (option.startsWith("-")) {
					if (value.isEmpty()) {
						message = Strings.replace(this.texts.get("DIGEST-0004", this.defaultLocale, true), "(%option%)", option);
						this.logger.log(Level.WARNING, message);
						continue;
					}
					String valueText = "(empty)";
					if ((value != null) && (!value.isEmpty())) valueText = value;
					message = Strings.replace(Strings.replace(this.texts.get("DIGEST-0003", this.defaultLocale, true), "(%option%)", option), "(%value%)", valueText);
					this.logger.log(Level.WARNING, message);
					continue;
				}
				message = Strings.replace(this.texts.get("DIGEST-0001", this.defaultLocale, true), "(%value%)", option);
				this.logger.log(Level.WARNING, message);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// The started flag is set only after arguments and logging are handled. A second call
		// returns at the top and does nothing.
		this.started = true;

		showSplash(this.texts.get("DIGEST-0018", this.locale, false));

		checkLicense();

		// The scheduler and task manager start last. updateAutoSave does nothing until the task
		// manager exists.
		initScheduler();
		initTaskManager();
	}

	/**
	 * Reloads this instance of the application. No other initiatives (such as initializing the
	 * UI components) is further performed.
	 */
	public void reload() {
		// reload rebuilds the key store, license and scheduler. It creates a new Scheduler without
		// stopping the previous one, and it does not touch the task manager.
		loadKeyStore();
		checkLicense();
		initScheduler();
	}

	/**
	 * Starts this instance of the application in quiet mode with the provided arguments.
	 * Every remaining option is reported on the standard error stream.
	 * @param options The remaining options arguments
	 * @param args The arguments as passed to the <code>main()</code> method
	 */
	public void startQuiet(Hashtable options, String[] args) {
		if (this.started) return;
		this.args = args;
		Enumeration keys = options.keys();
		while (keys.hasMoreElements()) {
			String option = (String) keys.nextElement();
			String value = Strings.join((String[]) options.get(option), " ");
			try {
				if (option.startsWith("-")) {
					if (value.isEmpty()) {
						String message = this.texts.get("DIGEST-0004", this.defaultLocale, true);
						message = message.replaceAll("(%option%)", option);
						System.err.println(message);
						continue;
					}
					String message = this.texts.get("DIGEST-0003", this.defaultLocale, true);
					message = message.replaceAll("(%option%)", option);
					message = message.replaceAll("(%value%)", value);
					System.err.println(message);
					continue;
				}
				String message = this.texts.get("DIGEST-0001", this.defaultLocale, true);
				message = message.replaceAll("(%value%)", option);
				System.err.println(message);
			} catch (Exception ex) {}
		}
		this.started = true;
	}

	/**
	 * Applies the provided locale for language dependent UI elements and texts after
	 * retrieving the new texts (from texts.conf file). A locale which is not directly
	 * available is replaced by the available locale it belongs to.
	 * @param locale The new locale (nothing is done if the locale equals the current one)
	 * @param deferredRecords The deferred log records collected during previous
	 * application steps
	 * @throws IllegalArgumentException If the locale is not supported
	 */
	public void applyLocale(LocaleId locale, Vector deferredRecords) {
		// The first check, using the check flag, rejects locales that are unknown even as aliases.
		// Locales that are only aliases are then mapped to the first deployed standard locale that
		// lists them.
		if (!getAvailableLocales(true).contains(locale))
			throw new IllegalArgumentException("Unsupported locale " + locale);
		Vector available = getAvailableLocales(false);
		if (!available.contains(locale))
			for (Object item : available) { // Fall back to the matching standard locale
				LocaleId standard = (LocaleId) item;
				if (LocaleId.getAliases(standard).contains(locale)) {
					locale = standard;
					break;
				}
			}
		// This comparison happens after alias mapping, so re-applying an alias of the current
		// locale does nothing.
		if (locale.equals(this.locale)) return;
		if (this.activeTexts == null) this.activeTexts = new TextCatalog();
		else this.activeTexts.clear();
		InputStream is;
		String entryName = "texts.conf";
		try {
			is = LocaleResources.getFolder(this.i18nPath, locale, this).getChild(entryName).getContent().getInputStream();
			this.activeTexts.load(is);
			is.close();
		} catch (Exception ex) {}
		// An empty catalog after loading means texts.conf was missing or unreadable. The warning
		// is deferred because logging may not be set up yet.
		if (this.activeTexts.getEntries().isEmpty()) {
			String message = this.texts.getReplacing("DIGEST-0012", this.defaultLocale, true, "(%file%)", entryName);
			LogRecord r = new LogRecord(Level.WARNING, message);
			deferredRecords.addElement(r);
		}
		String message = "Loaded internationalized texts " + entryName;
		LogRecord r = new LogRecord(Level.CONFIG, message);
		deferredRecords.addElement(r);
		this.locale = locale;
		entryName = "license.txt";
		try {
			this.licenseFileObject = LocaleResources.getFolder(this.i18nPath, (LocaleId) locale, this).getChild(entryName);
		} catch (Exception ex) {}
		if (this.licenseFileObject == null) {
			message = this.texts.getReplacing("DIGEST-0024", this.defaultLocale, true, "(%file%)", entryName);
			r = new LogRecord(Level.WARNING, message);
			deferredRecords.addElement(r);
		}
		Help.getInstance().setLocale(this.locale);
	}

	/**
	 * Gets the set of locales currently supported. The system property
	 * <code>com.lf.locales</code> overrides the deployed locales.
	 * @param check The flag passed to the lookup of the deployed locales
	 * @return A sorted set of <code>LocaleId</code> instances
	 */
	public Vector getAvailableLocales(boolean check) {
		Vector available = new Vector(0);
		// The property is a space-separated list of locale ids. Unparsable tokens are skipped, and
		// if none parse, the deployed locales are used instead.
		String modifier = System.getProperty("com.lf.locales");
		if (modifier != null) {
			StringTokenizer st = new StringTokenizer(modifier, " ");
			while (st.hasMoreTokens()) try {
				available.addElement(LocaleId.parse(st.nextToken()));
			} catch (Exception ex) {}
		}
		if (available.isEmpty()) {
			available = LocaleResources.getLocales(this.i18nPath, this, check);
			for (int i = 0; i < available.size(); i++) {
				LocaleId loc = (LocaleId) available.elementAt(i);
				if (!isLocaleSupported(loc)) {
					available.remove(loc);
					// The index steps back after a removal so the element that shifted into
					// position i is not skipped.
					i--;
				}
			}
		}
		// The list is sorted in both branches, so its order does not depend on the property order
		// or the folder listing.
		Collections.sort(available);
		return available;
	}

	/**
	 * Retrieves the root of the application resources.
	 * @return The installation root
	 */
	public FileObject getAppRoot() {
		return this.appRoot;
	}

	/**
	 * Retrieves the relative path to i18n resource files.
	 * @return The path
	 */
	public String getI18nPath() {
		return this.i18nPath;
	}

	/**
	 * Retrieves the single texts support.
	 * @return The texts support
	 */
	public MessageTexts getTexts() {
		return this.texts;
	}

	/**
	 * Retrieves the current locale used by GUI components.
	 * @return The locale
	 */
	public LocaleId getLocale() {
		return this.locale;
	}

	/**
	 * Sets the current locale used by GUI components.
	 * @param locale The locale
	 */
	public void setLocale(LocaleId locale) {
		this.locale = locale;
	}

	/**
	 * Retrieves the default locale for language independent texts.
	 * @return The locale
	 */
	public LocaleId getDefaultLocale() {
		return this.defaultLocale;
	}

	/**
	 * Retrieves the log file encoding.
	 * @return The encoding
	 */
	public String getLogEncoding() {
		return this.logEncoding;
	}

	/**
	 * Retrieves the logger.
	 * @return The logger
	 */
	public Logger getLogger() {
		return this.logger;
	}

	/**
	 * Adds a new log handler to the logger.
	 * @param handler The handler to add
	 */
	public void addLogHandler(Handler handler) {
		try {
			handler.setEncoding(this.logEncoding);
			handler.setFormatter(new LogFormatter());
			this.logger.addHandler(handler);
		} catch (Exception ex) {}
	}

	/**
	 * Gets a list of handlers belonging to the logger.
	 * @param handlerClazz The handler class (to filter the returned list by its type)
	 * @return The list of handlers
	 */
	public List getHandlers(Class handlerClazz) {
		return Arrays.stream(this.logger.getHandlers()).
			filter((handler) ->
				handlerClazz.isAssignableFrom(handler.getClass())).collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * Retrieves the data directory.
	 * @return The data directory
	 */
	public File getDataDir() {
		return this.dataDir;
	}

	/**
	 * Sets the data directory. If the new directory is missing or empty, the data
	 * of a former 1.6.x directory next to it is copied into it.
	 * @param dataDir The data directory
	 * @return The old data directory if copied from it or <code>null</code> otherwise
	 */
	public File useDataDir(File dataDir) {
		this.dataDir = dataDir;
		try {
			File potentialParentDir = dataDir.getParentFile();
			if (potentialParentDir == null) return null;
			// Migration happens only when the new directory is missing or empty, so existing data
			// is never overwritten.
			if (dataDir.exists() && dataDir.listFiles().length != 0) return null;
			File[] parents = potentialParentDir.listFiles((fi) ->
				fi.getName().matches("([\\.]digester[\\-]1[\\.]6[\\.]x)"));
			// Migration requires exactly one ".digester-1.6.x" sibling directory. None or several
			// means nothing is copied.
			if (parents.length != 1) return null;
			FileTools.copyDirectory(parents[0].getAbsolutePath(), dataDir.getAbsolutePath());
			File oldLicenseFile = new File(dataDir.getAbsolutePath() + File.separator + "license" + File.separator + "license.txt");
			// The license.txt copied over from the old directory is deleted, so the product key is
			// not taken from the migrated data.
			if (oldLicenseFile.exists() && oldLicenseFile.isFile()) oldLicenseFile.delete();
			return parents[0];
		} catch (Throwable ex) {
			return null;
		}
	}

	/**
	 * Gets the current JVM id.
	 * @return The id
	 */
	public String getJvmId() {
		return this.jvmId;
	}

	/**
	 * Retrieves the current log file path.
	 * @return The log file path
	 */
	public String getLogFilePath() {
		return this.logFilePath;
	}

	/**
	 * Retrieves the log file containing the previous session.
	 * @return The file or {@code null} if no such a file was found
	 */
	public File getPreviousLogFile() {
		return this.previousLogFile;
	}

	/**
	 * Retrieves the system console standard output stream (may be redirected to the log file).
	 * @return The stream
	 */
	public PrintStream getStdOut() {
		return this.stdOut;
	}

	/**
	 * Retrieves the system console standard error stream (may be redirected to the log file).
	 * @return The stream
	 */
	public PrintStream getStdErr() {
		return this.stdErr;
	}

	/**
	 * Retrieves the active language specific texts.
	 * @return The active language specific texts
	 */
	public TextCatalog getActiveTexts() {
		return this.activeTexts;
	}

	/**
	 * Retrieves the default language specific texts (lazy creation and texts file loading).
	 * @return The default language specific texts
	 */
	public synchronized TextCatalog getDefaultTexts() {
		// The catalog is loaded once and reused afterwards. An unreadable file leaves it empty for
		// the rest of the session, with a single warning.
		if (this.defaultTexts == null) {
			this.defaultTexts = new TextCatalog();
			InputStream is;
			String entryName = "texts.conf";
			try {
				is = LocaleResources.getFolder(this.i18nPath, (LocaleId) this.defaultLocale, this).getChild(entryName).getContent().getInputStream();
				this.defaultTexts.load(is);
				is.close();
			} catch (Exception ex) {}
			if (this.defaultTexts.getEntries().isEmpty()) {
				String message = this.texts.getReplacing("DIGEST-0012", this.defaultLocale, true, "(%file%)", entryName);
				this.logger.log(Level.WARNING, message);
			}
		}
		return this.defaultTexts;
	}

	/**
	 * Counts the texts of the provided object for the provided class using the
	 * active texts.
	 * @param text The reference object
	 * @param clazz The reference class
	 * @return The count (always 0 at design time)
	 */
	public static int countTexts(Object text, Class clazz) {
		Digester instance = Digester.getInstance();
		if (!Beans.isDesignTime())
			return instance.getActiveTexts().countMatches(text, clazz, 1);
		return 0;
	}

	/**
	 * Counts the texts of the provided object's class and, unless that class is
	 * abstract, of the object itself using the active texts.
	 * @param text The reference object
	 * @return The count (always 0 at design time)
	 */
	public static int countTextsOf(Object text) {
		Digester instance = Digester.getInstance();
		if (!Beans.isDesignTime()) {
			TextCatalog activeTexts = instance.getActiveTexts();
			Class clazz = text.getClass();
			int count = activeTexts.countClassMatches(clazz, 1);
			// Object-level texts are counted only for concrete classes. For an abstract class only
			// class-level matches count.
			if (!Modifier.isAbstract(clazz.getModifiers())) count += activeTexts.countObjectMatches(text, 1);
			return count;
		}
		return 0;
	}

	/**
	 * Counts the texts of the provided class using the active texts.
	 * @param clazz The reference class
	 * @return The count (always 0 at design time)
	 */
	public static int countClassTexts(Class clazz) {
		// Classes outside the application package only get a stack dump printed. The lookup still
		// goes ahead.
		if (!clazz.getName().startsWith(PACKAGE_NAME)) {
			Thread.dumpStack();
		}
		Digester instance = Digester.getInstance();
		if (!Beans.isDesignTime())
			return instance.getActiveTexts().countClassMatches(clazz, 1);
		return 0;
	}

	/**
	 * Sets the options user interface.
	 * @param options The options
	 */
	public void setOptions(DialogRegistry options) {
		this.options = options;
	}

	/**
	 * Retrieves the options user interface as installed by {@link #setOptions(DialogRegistry)}.
	 * @return The options
	 */
	public DialogRegistry getOptions() {
		return this.options;
	}

	/**
	 * Retrieves the main window user interface.
	 * @return The main window
	 */
	public MainWindow getMainWindow() {
		return this.mainWindow;
	}

	/**
	 * Retrieves the menu action handler.
	 * @return The menu action handler
	 */
	public MenuActionHandler getMenu() {
		return this.menu;
	}

	/**
	 * Retrieves the startup arguments.
	 * @return The startup arguments
	 */
	public String[] getArgs() {
		return this.args;
	}

	/**
	 * Retrieves the startup files to be processed.
	 * @return The startup files
	 */
	public String[] getFiles() {
		return this.files;
	}

	/**
	 * Retrieves the startup URLs to be processed.
	 * @return The startup URLs
	 */
	public FileObject[] getUrls() {
		return this.urls;
	}

	/**
	 * Retrieves the key store.
	 * @return The key store
	 */
	public PgpKeyStore getKeyStore() {
		return this.keyStore;
	}

	private void loadKeyStore() {
		Settings unitLicense = new Settings();
		unitLicense.setCompression("DEFLATED");
		String keyStoreBytes = "eJztmDcPxFpypfMB5j/MYkNCoHfBC+i994SSpveebJK/Xv1Gws6uBAhSspE6ZNC8rLp1znfqf/+vv\n5VTPhftVP+heNY/URRO/xP8t2Bqfw/Lvwl7/lnK/a9/+etf9uWP0ZFaVspFO3dcluGdJ8BqKAnQTf\niI7gev7A9zfeG29tCsDpUJkJXJCx8ib83kjJRCceovoVSbyDT7HYUFncKZ7ZMjtQ4vdgFNLkg+NNn\nrtXV361jv14ahZdfDZQKtqtzWUqf6ADkDHXXUgkZzODaKuTqBKuMM4nMKqhvEo+EKcOymT88UV1wj\nD8FvOP7l6qPH8EorGNm1xuMjOEG38qmuCQGSC4xOjJEIYn6NbB9veBRgzSdZZMcqpJkGd4IHsCB0V\nl7+UCUpXvTBzVEtiUr2rORuIHB7RNMEwBw+P4eNFGtl2ZH8StNIcRARJrslhpFGXsh8P6/rbYph8A\nsFah9bitP78poEqPDZX8m5mflyUOzVZKmbXXYAjejIs89tAx8OdPGvV7AMN53mYIOYar8aIEy76l0\ncBYGH+BlJeN01wQa+eLibgxCjq5ud5FepjW9NS6pKwUp8H1vQvSoNkfXZWsRxMs1mhMJB6ZbVVEQB\ndwrSl6TxfkqKGVcUQL49nKxeWxe084HrjihJoO4DxSNqlBnwCzkZc5azAhUYIu4FGHhLLI/3L6O9m\nUO6kgglHit8omLIUXfIW+bRp/osOdZPYxVJY6W2JXdJkfAtpPDRY3PIp3TIe3ZPo+FNI3xMo/vVR/\nPKfEJJHccXHIVRnYBLvwF9M4HK/P2nZMw30dlvrTLfWRIdReGcmWXZhGVqhpMcgeHq3gE5tk1jMt4\ni+klrrgqnTMPjAAwj0blQ9x6aSXhMZ3+fgJmYvdxryf04N74X2+Wx3Mt38O7BtHU6hvFvs+BwDJcb\n6+he8EphmTz2l+B8/AUn5eQdVSoLNaKOGufVOGD3GSrM0wbIVAy5zkrVOFJRDI930lCUcDaDMtg0r\ntFs556ql1CzLWBXDAHuiyU8AxhNhmVFGXMMTDx5dTJ50vcBMfqVC+Z0dLy4MnQzURmSDMKjOIfi3c\nUyVHX49i4QbM6HKU3riFPdiBpwn8el4Of9olcvl7Pp45RTpO411nKUHabhJ1FXGyKiMtG8c2Wh8bE\nsQlk67PL2k6D1Nlh0a37cM7TOrCGto1A5HGM5lSQ4xz92VQEjMJxsATmGc8IdWYK1pHQg0J+FVQqB\nUIyaFQN1Wg+JG3TR8pjC2SSElFwwO7nZX12DhFdxI7GSWDVQEeVM4xYIC7CHkdYbhLNhecOgtTi3y\n17fTWdc+ZjDqFrRyHL6Kcl9HfFQsKGnKccZhgLxTYNyIGVKZeuh+G58+lIUF0OLVCUNTRdDCnCl6k\nNr7L2ak7wJKm6fv37DlEDUBfjNtK8ww98JfCY3N6O3ys0W82wvqUakMWuIjdCcMNQ5xOJDb/lhVUz\nxgvoAL8Rr9C1kbJNKt6tlCByRo5Ppy6tHGHdf8SteS37z6Yt9/VTkkzX3m3bA63yjP3qfd1aiCK07\nE5tR5Wh21qHVIXvWMmSMd4MLKYKalqPuMG+IrBjuShnHquzDvAVuPF9WDFzeylfUnDDqWVgQuzeXu\nLTkTKq5Kl+0k2aLU7rdVB//JLY3V/NzNcAW3Jx3H7AhCOW5IeWpgJPgoXeiVJ3rsDLDtDXtNp4ppz\nvzkO0uUj1Fll3ahjaUC7H7Y/kUSx0tvpl703qiCIvcTjmNaV8VEoy8KyuuZP5m8pNDYWTG6OLqTqA\nkogX+/suqWV5mRJ+wROrFszfY2jEq/MuRaez+5mD3BoKmSPk+KW3pmqazde/jsyEJlKZTbB+uhz5W\nCVYDN2rU7Ko9GVAq+pQzipH13JwhPaRL19iSTZFdrQyJ1t8yktJ63xVp+EqMy2g6Dee29/V7KTahg\n6y/siC/bILfFGrVn4PE0pDnjSzZMPBohV6QWIFjmF5kxr9rAyd9v/9OdygWYLhSN82yZODbu7C2MV\n210D8NlFOJdivMBJv8utfzT3DqInRuelcpw0eVlgTav/4l3/8YHHn5V/EJ/jRigw0vrFsurZrBade\nwqnyGoaQcnxgGvp3dTeUbkms1dFr45YMWeYeRlqfxzU1N+brwnhzvBAWm404zknLxc6i3cG0MFABI\nSAMBO77LBbyGtxBd3BWD+qVyEVghnHao2BjIXikZt+zCAs4Mle+3zLf0XX2kpVS7Tl/TPA1GAJTJi\n6/D1STbMdgkTXwioxuZFeHJC56XQb5pCIzWl+YygEeUvhoTUVANPpTpcOOTv4dIQSwcR1c4KgULqP\nBSwSjSIewBxnJFfHYiPML0S91MJuJnSZS1HrUPoUO+lzLZl7aeyzXKfOYNbJib0ge/XUGkX/qnD4o\n3xA3uvUik6XKeUK9AXzrFcoaFgQ7qfNpV/82Q2wLaV9FXuYSQCIh/RlxRYt1RPiyZ5E5pV/VK6BBg\nCsrMgV0OdE3fk9lW2qhozFlP9Nsbr+lVbaN1TmYe3NhL5R4J9LEdt7keoGczP3MnvXtYdybtqCgDt\nfNeuGH3KMRNkDFAE5nqDtwmLAt/KuKsfX6kHbrmKCATRUpBI5zGCFnnaQurOZIbV2IPt4WsbUxmvj\nodg5MHYQsxSHwgxL36JpvDUUUyaJBO0M7wcxeOfrk0+7Sf64vxLCQ6EDH2WgOTRWnNsLk78rvX1Dj\nl2cvgNuKC4hzQB38ISew2ivAPI1d45WfyOKYI5v6JwrPgGCqVhin9zdHP9I8EuZefuUOOdA+fn+ln\nYzpksnEmCH3YczOwrOH+jHtgHXVifVRknf5ffb7ZebbeZY7pea5OQqauVa4WBLH+c/CUlHEYjXM5Z\nz3q1/npfpWNPKPSA5rtyUvpRqFJqyRst26dsmwbNV9z9TvF1EwL4obGAIhfMN85ypcYJUpsC5anhL\n+DhssojJ3PZf8JirhP5Zt8LsrAb9sqOwfJvR8UKVcMSZMkydlrhAaoOAzWRvPn3OUcBrwU/347esW\nNZgKY/gQeXWO60+Ra5LL6J7C1b8K1qC+vFiO4F4ZxLCkZZ767fSCeidy+FhLWLB20Irn2ieogxIOe\nHYZH9pHbcSGyr3pLH1TkZBfx6zLrq7pTXaJ9UZttJFodpziRWP7CCmHDP4owHQ2peBpjar+rCXAdS\nT0FBmcblBFQlusz8iE38fXMONtYHOt5vPA0FWnH38m1xJDwnxl89/3OvapU107R6xrSLuXUL1r1Ym\no4qn5gxlR1GepluqAt+h8huD90iHy/U8SlI5CADh1K2BXGKiK9yOguFMTC2NrMSdG35mfPBXKW6nK\nV/jkB0V4FKQdsHNiLxUuql9vZSOitSTPQT+cTf/FQMkZLdcZClPQ1ZlFV3SyD1IcaFbYda+qZm/nA\nfYW/wAHlb5J0CwNW3eALQQdrY7bnM7DrSr4XsKocAMwR39weNEJeSUEY+4FvqrW5mE3REq3iYa2Yd\nVfVreDq9PxxsprS0PAjxon6g6+ok9oJEnTxxB9jAJor1lZLH9MgvI3fIJdIp2yP7vfQGYnbCGhcxF\njGFySu9Vrn4yfcKktFFefn4S7pOsAFDSlaaKu9DdBtlpLYOfpK0VA3RLsuvSh5cQNVnwDwfllhz3d\nuz8xcYRQV4ktpyFWlGWuyjgRT9N7gEis8TO9jd98Yl0C1AwHiUxewUHk2JFcckg7VFJBmvNjh6aOu\nNEvE7vpkiD1Y0bsio26KbPHH8pZKWUV0g+W/iR9lvsR+QiL3FHNTx73SRZpZSqY1dm8XAF1TeQC6v\n4I41p89cySKQZfWiuRw+YgrugE4Ya0WFTqquC93nK/hCQQsED/NZS7+tSQOjzP6QzlLP8vg44LxvE\n/TeDSWdAwbbWnut7/10I+ODrr7HMs9wo2fgJu9Xp+WkJrw93ulQm06dzLU2PYT5dnCUTSTDHDZKfJ\nLmJV4d1+9XeBkGiq9aDeh1YiyBK+rSgFUZK6oipyvD7BfgwNDEIcOSysXtwZOCnM5+EX8rVhcUO86\nptDbndAUY39lrwtfi0YrLvfDSIW6PGcflbPbojnPx7EHe00O3IfMY/wErMmA7rih07Rd/VuvSTl7G\nLyDdPYLZC4uHAicROZz5B8fnSCfP7Nj8MQ3R9ZcywYj39WPE8GXpDQAgZ3ApBOzgQR1zMTBwoFdZR\nT6GQuO/sm/nHV7rE4wPKaPS1WgpGzA7FXjCYicNun+kJuFIbfvUdg9pG1jVVRJfTnfJlnVIqJxbQE\n4BXfzc/SJmCnSmROrNjwSOz+OP7V4O7AKzVQSLJtCa8wX17hK2AmAoZhwkjAhdCOHKRL8WTCtIYEU\nW2Yrs0PLodCu3T5ngIbe795OUmIp4HEnCOywNXALWb0Ptz02/c17qpEZ3woqn2f7rF+f/48AFvwfA\nOu1LTEgO/11nHdrrpCH4CWRJEzM1J+xqeyS0V9jsFsPjPnV7LmZiUvhxqD7FkM+1SNr1ldm5fAHYN\nsfL5CfxD2wqX3sUWhNyS0xYtIViAv5h2891IekbbCwkgnWkW324LzWjDROPlX3YA/QT6j/yqECSZL\n2QGQR4nuV2ygJ7SN5dSF1WNjOZQXsle61Nzz2C9vZPqLVjzZlKzfQSFcb9gaV7Kas1/I+By5GfAPC\nYDcf3BCH9h4OYclkZS8Ys8gxkkd52kq8p3+YOzmCcLAQ1OrOeAAf/Oi15c/Dldju8e/QMOAiJ9DqY\nEIcfimG/akEwcvFjbBTYO70nkSiTCyDAmJS4OUHgtF4DefVgydT4AKg5zC/r9jg0lwVhG70g+XSzs\nav0Y7OT/8LdgqBOM68wRmNLs/NNd+Kbbo8BRql/UA9Kr01Yi6kx34R/1GiCKRrrS6ch7Mad3puXNd\n47cPPuVp+hPdoJoji4m34TesaofAKz+XnV5ND3L9o5TigQIJ4TCw/t5SfnwhlwCDMNJaLDWKOExAX\nXxJ0SXdk8FyXESv1IEU+Rmd6Z87lMRYpyozKvj340wnJWpQE++lzEir3MFNG3/Wl+ykb+MjgRDeM5\n/rduda12otMLDeAw462CsL3LWVHxLqpNCmokWefovtmdDDgxF/40cZ962EFxrBmGNPCrPTImmTgaZ\nETMrOmRL+YU7jfJ7XEirsUIzNLfekdeeTAs02QoT7XF1ju5NOIhkDXEk7ubyqqDDZ6HStbh9cG037\nsAgA2LQPUBK25MFFv3S7c5IRVb9zvdhIMF2P4PBsb2dF432QLC2SEmopXUsS9yMg3W/RnvUdoaD7z\ncQxtrqKYVihGx1iCJpoGpVoKtMce39nUWqYlLzT+yW1FD8RupQaiaLbwZzmA5bxyJHpr8ollSRHJ0\ndzGLQgHM6aQzy4K+HFajGe+xCIFUtT4CVAuiynzgsASV2codEek6K6tvipAX+ILlLMlJk/UKJRLQf\ni0Um63xzwosV3MRiHYUFWxCPDW+99Pj1ZqwXz0tTXBslFG1oi8rq69G8liKKquFpVnnqRGOCr7yc1\n6bMuITwUnFZgbS5Gw2Yf/OjSh4XCNiVBIwBEtMLCHDLOYjS97pB9HW4Q+ykRdFZqmgMsGyc9oIuss\nExuB5lwJCXggiF76daNKjG/Yg4zxiC65NMXmAO5I6m4SzvlKCAmXsgXrXLg2ca6BkPFOXIbjQvObD\n6TxonLL61OkE9pvjmvYj+BYD5gniJDeIi482eVZ3vtuBd1w2TErs+p4TKD3aDc/OW1SYvDcH3XSUi\nNJGPo8zIGDAQFXF/XdyI0Y0/Vhxs8HFKoCRIciyyI+2VgXLI0HTeNZFh4jQgV+rbyECgZ5i1jB+lI\nkCv7IZTQ1HoyvBCX2BatG9svsoN9I+HJ5dxU0WT3jXwtvHTuy2+1Y5I0ONjfFWdfzZ9h1/vmPf/7j\nJ6//96L5f/Lt/+Tb/0K+1f/TRTOfScOQTc7/u2iO/i2XCv/FRbPz31s0/4M3ELz+clVaIL84B3I/H\nmzWptEo792a+30V5k/ewGFQs132Q8PgBWS0g0G/7izNxSb/WDQHDsfwqCYv0iCHuORSJbWBvJX77z\nRD5iRcs8rpMM0ud9Mg1Cv69iMwljKsf9Ibalb9WOaGAn5OX0nBWtWvvX1qheyc+djexRj4Z5eY+YB\nuoqtZIQMspi7vTp90IRXZbGSx/T2GhKlCpSl/Gs0F5rkf5AxYYUfGPIy6Tv7k7njcTgMVPSaPuIwp\nT1DOO/1+k1/ySxcYYWuHBGRXA6KWVcmkfIS25r0rx+16BkBjKs2IoCXgkFCOMMcfZOVQFyLEtyxVB\noiDti3mZfudfOTZMy4iQ9eNWJjQ9jM/HKaY3C9UtSToBQOoZjGuOuroBY5tfBVYmVLr3YIM2sQewh\n72kwDHYIeBzeq/uk5hi0ZgArts7GvYCEkFhTGE0FcTUykoVyWMA8wbWt4wE8I84df3z1t5BD9brKs\nc05S6USCCX2ikf2exxAKAnlrzPO+NB+kHV17hQ/yCM4YjHakM5OBWyAYiKYRjoxge3KJCe8tIypq9\ncY+sy4Xn6dXhnLvM497ZEOfN/hTawWJizr7aw43c9KW96cNBv1cMOvagRi9hNnfAURMinNtZw3zPC\n81yd3bmnVrNGfysXYuPoZj76mCix/xoVAvhpj40H/xq66HmO8MGNmIjVr1cUs+pxOnbo2LGtg9YD0\np5+wfW7lg1E28r8ahJ3cOSKOW8rinr9gNWyMhg9ysBkrLObNIbcwzHFQzaLDHnKelsYWLDu8EO63c\nMhFGeZUIOA+71JCB4jrNcuDLU0Sz6PcY0xmHrDQkfznoaclf23IQAgEvjlFPBdbjPw741+cnRVp7g\nKyll2R3S5oue3MHduM0YlZ5/rjiKfid9Zh/n0epKbFm0Ie/Oen7+9UxgL8Ykkm5o4E/UfA4CPMtu7\nS4x4NxMy0NUG7JrYKqBmrP3E5BEJDCAw1GXoKUaC1J9BRO6iuNb4jdb+gH9ts9Vw4MDeEto4wfqsn\nD2ITUwq7BwOBFWKpBTOuIqfGBEamJpT62v/FnQyN3ZRGZblNXF90+eOWwtIhWPHzRZb6U9p+kiSRS\npfoOlwxPcG8L/n5zzL71m86U=";
		try {
			// The embedded settings are normalized twice and then Base64-decoded as ISO-8859-1
			// bytes. Any failure in this method is swallowed and leaves the key store and key
			// rings unset.
			byte[] data = Base64.decodeBase64(Strings.normalize(Strings.normalize(keyStoreBytes, "ISO-8859-1"), "").getBytes(StandardCharsets.ISO_8859_1));
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			unitLicense.load(bais);
			bais.close();
			byte[] cr = (byte[]) unitLicense.get("cr", byte[].class);
			bais = new ByteArrayInputStream(cr);
			String store = KeyEncoder.encode(bais, 64);
			bais.close();
			File file = getOptions().getStoreFile();
			this.keyStore = new PgpKeyStore(store, file);
			String path = FileSettings.getKeyStoreLocation("OptionsFiles", ((UnitRegistry) this.options).getName(), null);
			if (path != null) this.keyStore.setLocation(path);
			// The PGP key imports and the PGP-based key ring are skipped when PGP support is
			// unavailable. The primary and secondary key rings are still built.
			if (PgpKeyStore.isAvailable()) {
				bais = new ByteArrayInputStream((byte[]) unitLicense.get("cs", byte[].class));
				this.keyStore.importKeys(bais);
				bais.close();
				bais = new ByteArrayInputStream((byte[]) unitLicense.get("cp", byte[].class));
				this.keyStore.importKeys(bais);
				bais.close();
				bais = new ByteArrayInputStream((byte[]) unitLicense.get("sp", byte[].class));
				this.keyStore.importKeys(bais);
				bais.close();
				String keyId = KeyIds.toHex(this.keyStore.findKey(this.deployProps.getProductId()).getKeyID());
				this.keyRing = new SecretKeyRing(keyId, cr, 64);
				this.keyStore.setKeyRing(this.keyRing);
			}
			this.primaryKeyRing = new SecretKeyRing(this.deployProps.getProductId(), cr, 16);
			// The secondary key ring value is the SHA-512 of the "sp" entry as lowercase hex. That
			// is 64 digest bytes, giving 128 hex characters.
			MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
			sha512.update((byte[]) unitLicense.get("sp", byte[].class));
			cr = sha512.digest();
			StringBuilder builder = new StringBuilder();
			for (byte b : cr) builder.append(Utils.toHex(b, false));
			this.secondaryKeyRing = new DelegatingKeyRing(this.primaryKeyRing, this.deployProps.getProductId());
			this.secondaryKeyRing.put(this.deployProps.getKeyId(), builder.toString());
		} catch (Exception e) {}
	}

	/**
	 * Retrieves the product license.
	 * @return The license
	 */
	public DigesterLicense getLicense() {
		return this.license;
	}

	/**
	 * Sets the product license.
	 * @param license The license
	 */
	public void setLicense(DigesterLicense license) {
		this.license = license;
	}

	/**
	 * Checks for the product key and {@link #setLicense(DigesterLicense) sets the license}.
	 */
	private void checkLicense() {
		File file = this.options.getLicenseDir();
		if (!file.exists()) {
			String message = this.texts.get("DIGEST-0014", this.defaultLocale, true).replaceAll("(%dir%)", file.toString());
			this.logger.log(Level.WARNING, message);
		}
		this.licenseFile = new File(file + File.separator + "license.txt");
		this.evaluationFile = new File(file + File.separator + "evaluation.txt");
		String productId = this.deployProps.getProductId();
		String keyId = this.deployProps.getKeyId();
		String productCode = this.deployProps.getProductCode();
		Date productDate = this.deployProps.getBuildDate();
		this.license = new DigesterLicense(productCode, productDate, productId, keyId, this.keyStore, this.primaryKeyRing, this.secondaryKeyRing);
		boolean valid = false;
		try {
			valid = this.license.load(this.licenseFile);
		} catch (Exception ex) {}
		// Try restoring the product key from the store directory
		if (!valid && Utils.isStoreInstall()) {
			File sysDir = Utils.getInstallFile();
			File sysStoreDir = sysDir != null? new File(sysDir.getParent() + File.separator + "store") : null;
			String expr = "(license.*[\\.]txt$)";
			File closestLicense = sysStoreDir != null? Arrays.stream(FileTools.list(sysStoreDir, expr)).findFirst().orElse(null) : null;
			if (closestLicense != null)
				try {
					FileTools.copyToDirectory(closestLicense.getAbsolutePath(), this.licenseFile.getParent());
					File copiedFile = new File(this.licenseFile.getParent() + File.separator + closestLicense.getName());
					copiedFile.renameTo(this.licenseFile);
					valid = this.license.load(this.licenseFile);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		}
		if (!valid) {
			String message = this.texts.get("DIGEST-0015", this.defaultLocale, true);
			this.logger.log(Level.WARNING, message);
		} else {
			this.logger.log(Level.INFO, "Found valid product key " + this.licenseFile);
			File ef = getEvaluationFile();
			if (getLicense().isEvaluation()) {
				// After a valid key, an empty evaluation.txt exists exactly when the license is an
				// evaluation license. It is created or deleted to match.
				if (!ef.exists()) FileTools.write(ef.toString(), new byte[0]);
			} else if (ef.exists()) ef.delete();
		}
	}

	/**
	 * Retrieves the internal scheduler.
	 * @return The scheduler
	 */
	public Scheduler getScheduler() {
		return this.scheduler;
	}

	private void initScheduler() {
		this.scheduler = new Scheduler(null);
		this.scheduler.setTimeSource(TimeSources.getDefault());
		this.scheduler.start();
	}

	/**
	 * Retrieves the internal task manager.
	 * @return The task manager
	 */
	public TaskManager getTaskManager() {
		return this.taskManager;
	}

	private void initTaskManager() {
		this.taskManager = new TaskManager(null);
		this.taskManager.start();
	}

	/**
	 * Retrieves the product information from deploy.properties.
	 * @return The product information
	 */
	public DeployProperties getDeployProps() {
		return this.deployProps;
	}

	/**
	 * Retrieves the base title for this product. This title includes the product
	 * name, product release and, optionally, the license flavor ending.
	 * @return The version title
	 */
	public String getVersionTitle() {
		String vt = this.title;
		// A -title value replaces the product name and version, but the flavor and trial suffixes
		// are still added.
		if (this.title == null) // Else this.title is custom, alternative to the full vt
			vt = getDeployProps().getProductName() + " " + getDeployProps().getVersion();
		// The flavor is appended only when the license has no state or its status is "OK". The
		// trial marker is appended independently of that.
		if ((this.license != null) && ((this.license.getState() == null) || (this.license.getStatus().equals("OK")))) {
			String flavor = this.license.getEditionSuffix();
			if (flavor != null) vt = vt + " " + flavor;
		}
		if ((this.license != null) && (this.license.isEvaluation())) vt = vt + " (" + getClassText(Digester.class, "TRIAL_VERSION") + ")";
		return vt;
	}

	/**
	 * Returns the product license key file (a.k.a the product key).
	 * @return The file or <code>null</code> if not set yet
	 */
	public File getLicenseFile() {
		return this.licenseFile;
	}

	/**
	 * Retrieves the evaluation file.
	 * @return The file
	 */
	public File getEvaluationFile() {
		return this.evaluationFile;
	}

	/**
	 * Produces the shared instance.
	 * @return The current instance
	 */
	public static synchronized Digester getInstance() {
		// The constructor also registers the first instance it creates, so an instance built
		// directly before this call becomes the shared one.
		if (instance == null) instance = new Digester();
		return instance;
	}

	/**
	 * Issues a logged message using the provided level and message Id.
	 * @param messageId The message Id to lookup
	 * @param level The message level
	 */
	public static void logMessage(String messageId, Level level) {
		Digester instance = Digester.getInstance();
		String message = instance.getTexts().get(messageId, instance.getDefaultLocale(), true);
		instance.getLogger().log(level, message);
	}

	/**
	 * Issues a logged message using the provided level and message Id.
	 * @param messageId The message Id to lookup
	 * @param level The message level
	 * @param name The name of the argument to be replaced
	 * @param value The argument value
	 */
	public static void logMessage(String messageId, Level level, String name, String value) {
		Digester instance = Digester.getInstance();
		String message = instance.getTexts().getReplacing(messageId, instance.getDefaultLocale(), true, name, value);
		instance.getLogger().log(level, message);
	}

	/**
	 * Issues a logged message using the provided level and message Id.
	 * @param messageId The message Id to lookup
	 * @param level The message level
	 * @param names The names of the arguments to be replaced
	 * @param values The arguments values
	 */
	public static void logMessage(String messageId, Level level, String[] names, String[] values) {
		Digester instance = Digester.getInstance();
		String message = instance.getTexts().getReplacingAll(messageId, instance.getDefaultLocale(), true, names, values);
		instance.getLogger().log(level, message);
	}

	/**
	 * Issues a logged message as is.
	 * @param level The message level
	 * @param messageId The message text
	 */
	public static void log2(Level level, String messageId) {
		Digester.getInstance().getLogger().log(level, messageId);
	}

	/**
	 * Gets the text corresponding to the provided message Id using the
	 * {@link #getLocale() current locale}.
	 * @param messageId The message Id to look
	 * @return The text
	 */
	public static String getText(String messageId) {
		Digester instance = Digester.getInstance();
		return instance.getTexts().get(messageId, instance.getLocale(), true);
	}

	/**
	 * Gets the language independent text corresponding to the provided message
	 * Id.
	 * @param messageId The message Id to look
	 * @return The text
	 */
	public static String getDefaultText(String messageId) {
		Digester instance = Digester.getInstance();
		return instance.getTexts().get(messageId, instance.getDefaultLocale(), true);
	}

	/**
	 * Gets a text using the provided class and key respectively in the form
	 * <code>class_name:key</code>.
	 * @param clazz The provided class
	 * @param key The provided key
	 * @return The requested text according to the
	 * {@link #getActiveTexts() active locale}
	 */
	public static String getClassText(Class clazz, String key) {
		if (!clazz.getName().startsWith(PACKAGE_NAME)) {
			Thread.dumpStack();
		}
		String result = null, cls = null;
		try {
			Digester instance = Digester.getInstance();
			cls = clazz.getName() + ":" + key;
			// A key missing from the catalog makes the lookup throw, so the declared @Title text
			// is used; only a text declared nowhere returns the "class:key" string itself.
			result = (String) instance.getActiveTexts().get(cls, String.class);
		} catch (Exception ex) {
			try {
				result = DeclaredTitles.get(clazz, key);
			} catch (Exception ex2) {}
		}
		return result != null? result : cls;
	}

	/**
	 * Gets a text using the provided class and key respectively in the form
	 * <code>class_name:key</code> resolving keys into texts.
	 * @param clazz The provided class
	 * @param key The provided key
	 * @param names The keys to replace the provided values
	 * @param values The values to replace the provided keys
	 * @return The requested text according to the
	 * {@link #getActiveTexts() active locale}
	 */
	public static String formatClassText(Class clazz, String key, String[] names, String[] values) {
		if (!clazz.getName().startsWith(PACKAGE_NAME)) {
			Thread.dumpStack();
		}
		String result = null;
		try {
			result = Digester.getClassText(clazz, key);
			// getClassText never returns null, so this return is not reached. The loop replaces
			// names[i] with values[i], and the two arrays must have the same length.
			if (result == null) return key;
			for (int i = 0; i < names.length; i++)
				result = Strings.replace(result, names[i], values[i]);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return key;
	}

	/**
	 * Gets a language independent text using the provided class
	 * and key respectively in the form
	 * <code>class_name:key</code>.
	 * @param clazz The provided class
	 * @param key The provided key
	 * @return The requested text according to the
	 * {@link #getDefaultTexts() default locale}
	 */
	public static String getClassDefaultText(Class clazz, String key) {
		if (!clazz.getName().startsWith(PACKAGE_NAME)) {
			Thread.dumpStack();
		}
		String result = null, cls = null;
		Digester instance = Digester.getInstance();
		try {
			cls = clazz.getName() + ":" + key;
			result = (String) instance.getDefaultTexts().get(cls, String.class);
		} catch (Exception ex) {
			try {
				result = DeclaredTitles.get(clazz, key);
			} catch (Exception ex2) {}
		}
		return result != null? result : cls;
	}

	/**
	 * Gets a language independent text using the provided class
	 * and key respectively in the form
	 * <code>class_name:key</code> resolving keys into texts.
	 * @param clazz The provided class
	 * @param key The provided key
	 * @param names The keys to replace the provided values
	 * @param values The values to replace the provided keys
	 * @return The requested text according to the
	 * {@link #getDefaultTexts() default locale}
	 */
	public static String formatClassDefaultText(Class clazz, String key, String[] names, String[] values) {
		if (!clazz.getName().startsWith(PACKAGE_NAME)) {
			Thread.dumpStack();
		}
		String result = null;
		try {
			result = Digester.getClassDefaultText(clazz, key);
			if (result == null) return key;
			for (int i = 0; i < names.length; i++)
				result = Strings.replace(result, names[i], values[i]);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return key;
	}

	/**
	 * Returns the location of the release notes file.
	 * @return The file or {@code null} if an error occurred
	 */
	public FileObject getReleaseNotesFile() {
		try {
			return VFSLibSettings.getManagerAllProtocols().resolveFile(ResourceLocator.class.getResource("release_notes.xml"));
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Returns the release notes information.
	 * @return The release notes
	 */
	public ReleaseNotes getReleaseNotes() {
		ReleaseNotes releaseNotes = null;
		try {
			releaseNotes = new ReleaseNotes();
			InputStream in = ResourceLocator.class.getResourceAsStream("release_notes.xml");
			releaseNotes.load(in);
			in.close();
		} catch (Exception ex) {
			releaseNotes = null;
		}
		return releaseNotes;
	}


	// ----------------------------------------------------------------------------
	// Unit interface support
	// ----------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	public void configureUnit(String name, Settings unit) {
		try {
			this.plaf = (String) unit.get(name + ":plaf", String.class);
			this.theme = (String) unit.get(name + ":theme", String.class);
		} catch (Exception ex) {
			this.plaf = null;
			this.theme = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void storeUnit(String name, Settings unit) {
		unit.put(name + ":plaf", this.plaf != null? this.plaf : "");
		unit.put(name + ":theme", this.theme != null? this.theme : "");
		unit.put(name + ":locale", this.locale != null? (Object) this.locale : "");
	}

	/**
	 * {@inheritDoc}
	 */
	public void unitRegistered(UnitRegistry register, String name) {}

	/**
	 * {@inheritDoc}
	 */
	public void unitUnregistered(UnitRegistry register, String name) {}

	/**
	 * {@inheritDoc}
	 */
	public void setLookAndFeel(String plaf, String theme) {
		this.plaf = plaf;
		this.theme = theme;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onReady() {}

	/**
	 * Registers a unit to the options user interface under the provided key.
	 * @param key The unit key
	 * @param unit The unit
	 */
	public static void registerUnit(String key, Unit unit) {
		try {
			Digester.getInstance().getOptions().registerUnit(key, unit);
		} catch (Exception ex) {}
	}

	/**
	 * Registers a unit to the options user interface.
	 * @param unit The unit
	 */
	public static void registerUnit(Unit unit) {
		try {
			Digester.getInstance().getOptions().registerUnnamedUnit(unit);
		} catch (Exception ex) {}
	}

	/**
	 * Unregisters a unit from the options user interface.
	 * @param key The unit key
	 */
	public static void unregisterUnit(String key) {
		try {
			Digester.getInstance().getOptions().unregisterUnit(key);
		} catch (Exception ex) {}
	}

	/**
	 * Checks whether the help for the argument locale is deployed.
	 * @param loc The provided locale
	 * @return {@code true} if the locale is deployed or {@code false} otherwise
	 */
	public static boolean isLocaleSupported(LocaleId loc) {
		try {
			// A locale counts as supported only when its help JarLocator class is on the
			// classpath. The locale id appears verbatim in the class name.
			Class.forName(PACKAGE_NAME + ".help." + loc + ".JarLocator");
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Produces the uncaught exception handler.
	 * @return The current handler
	 */
	public UncaughtHandler getUncaughtHandler() {
		return this.uncaughtHandler;
	}

	/**
	 * Retrieves a named value through the uncaught exception handler.
	 * @param name The value name
	 * @return The value or {@code null} if an error occurred (or if the value is blank)
	 */
	public static String getStoredValue(String name) {
		try {
			String value = Digester.getInstance().getUncaughtHandler().getValue(name);
			// Blank stored values are reported as null, the same as missing ones.
			if ((value != null) && (value.trim().isEmpty())) value = null;
			return value;
		} catch (Exception ex) {}
		return null;
	}

	/**
	 * Takes care of the EDT monitor (updates or removes it according
	 * to the current settings).
	 */
	public void updateEdtMonitor() {
		MonitoredEventQueue eventQueue = this.mainWindow.getView().getEventQueue();
		boolean activation = GuiSettings.isEdtMonitorEnabled("OptionsGUI", ((UnitRegistry) this.options).getName(), true);
		int threshold = GuiSettings.getEdtMonitorThreshold("OptionsGUI", ((UnitRegistry) this.options).getName(), 15);
		if (activation) {
			if (this.edtMonitor == null) {
				// When the event dispatch thread stays busy past the threshold, the handler logs
				// the elapsed time and stack, tries to interrupt the thread, and exits with status
				// 2.
				this.edtMonitor = (EdtMonitor) EdtMonitor.create((date, trace) -> {
					long time = System.currentTimeMillis() - date.getTime();
					logMessage("DIGEST-0021", Level.WARNING, new String[] {"(%time%)"}, new String[] {String.valueOf(time)});
					for(StackTraceElement element : trace) log2(Level.WARNING, "     " + element.toString());
					// Try to interrupt the EDT
					try {
						Components.getEventDispatchThread().interrupt();
					} catch (Exception ex) {}
					ExitHandler.exit(2, null);
				}, threshold * 1000);
				eventQueue.addMonitor(this.edtMonitor);
				log2(Level.CONFIG, "EDT monitor started with threshold " + threshold + " seconds");
			} else {
				this.edtMonitor.setThreshold(threshold * 1000);
				log2(Level.CONFIG, "EDT monitor updated with new threshold " + threshold + " seconds");
			}
		} else {
			if (this.edtMonitor != null) {
				eventQueue.removeMonitor(this.edtMonitor);
				this.edtMonitor = null;
				log2(Level.CONFIG, "EDT monitor deactivated");
			}
		}
	}

	/**
	 * Takes care of the auto-save task (updates or suppresses it according to
	 * the current options settings).
	 */
	public void updateAutoSave() {
		TaskManager taskManager = getTaskManager();
		if (taskManager == null) return; // Not initialized
		boolean activation = GuiSettings.isAutoSaveEnabled("OptionsGUI", ((UnitRegistry) this.options).getName(), true);
		int minutes = GuiSettings.getAutoSaveMinutes("OptionsGUI", ((UnitRegistry) this.options).getName(), 60);
		String name = "PERIODIC_TASK_AUTO_SAVE";
		if (activation) {
			// Task periods are in seconds, so a 60-minute setting is 3600. A changed period
			// removes the task so it can be re-added with the new period.
			if (taskManager.hasTask(name) && (taskManager.getTask(name).getPeriod() != minutes * 60))
				taskManager.removeTask(name);
			if (!taskManager.hasTask(name)) {
				Runnable task = () -> {
					Digester.this.options.storePreferences();
				};
				String description = getClassText(Digester.class, "DESCRIPTION_AUTO_SAVE");
				taskManager.addTask(name, new PeriodicTask(task, description, "Auto-save Preferences Task", minutes * 60, 1, false));
				log2(Level.CONFIG, "Activated periodic task to auto-save preferences, minutes=" + minutes);
			}
		} else {
			if (taskManager.hasTask(name)) {
				taskManager.removeTask(name);
				log2(Level.CONFIG, "Deactivated periodic task to auto-save preferences");
			}
		}
	}

	/**
	 * Adds the shortcut menu items to the presented dialog.
	 * @param dialog The presented dialog
	 */
	public void applyMenu(JDialog dialog) {
		if (this.mainWindow != null) {
			JMenuItem[] items = this.mainWindow.getShortcutMenuItems();
			if ((items == null) || (items.length < 1)) return;
			Components.bindDialogShortcuts(dialog, items);
		}
	}

	/**
	 * Adds the shortcut menu items to the presented frame.
	 * @param frame The presented frame
	 */
	public void applyMenu(JFrame frame) {
		if (this.mainWindow != null) {
			JMenuItem[] items = this.mainWindow.getShortcutMenuItems();
			if ((items == null) || (items.length < 1)) return;
			Components.bindFrameShortcuts(frame, items);
		}
	}

	/**
	 * Retrieves the single PGP pairs store (supports the key store).
	 * @return Single instance (or {@code null} on failure)
	 */
	public synchronized PgpKeyStore getPgpStore() {
		if (this.pgpStore == null) try {
			String path = FileSettings.getKeyStoreLocation("OptionsFiles", ((UnitRegistry) this.options).getName(), null);
			File file = getOptions().getPgpFile();
			File defaultKeyFile = getOptions().getStoreFile();
			String keyId = this.deployProps.getProductId();
			KeyPairInformation kpi = this.keyStore.findKey(keyId);
			if (kpi != null) {
				String streamId = KeyIds.toHex(kpi.getKeyID());
				String password = this.keyRing.get(streamId);
				DelegatingKeyRing keyStoreKeyRing = new DelegatingKeyRing(this.keyStore, keyId);
				this.pgpStore = new PgpKeyStore(file.getAbsolutePath(), password, defaultKeyFile, keyStoreKeyRing);
				if (path != null) this.pgpStore.setLocation(path);
			} else {
				// When the product key pair is not found, the store is created without a key ring.
				this.pgpStore = new PgpKeyStore("password", defaultKeyFile); // HARD-CODED !!
				if (path != null) this.pgpStore.setLocation(path);
			}
			Settings unit = this.options.getSettings();
			if (!unit.isEmpty()) this.pgpStore.configureUnit("PGP", unit);
		} catch (Exception ex) {
		} finally {
			// The finally block guarantees one more attempt at a store without a key ring if any
			// step above failed. The method can still return null if that attempt fails too.
			if (this.pgpStore == null) try {
				String path = FileSettings.getKeyStoreLocation("OptionsFiles", ((UnitRegistry) this.options).getName(), null);
				File defaultKeyFile = getOptions().getStoreFile();
				this.pgpStore = new PgpKeyStore("password", defaultKeyFile); // HARD-CODED !!
				if (path != null) this.pgpStore.setLocation(path);
				Settings unit = this.options.getSettings();
				if (!unit.isEmpty()) this.pgpStore.configureUnit("PGP", unit);
			} catch (Exception ex2) {}
		}
		return this.pgpStore;
	}

	/**
	 * Retrieves the key ring for license protection.
	 * @return The key ring or {@code null} if not set
	 */
	public KeyRing getPrimaryKeyRing() {
		return this.primaryKeyRing;
	}

	/**
	 * Retrieves the key ring for secondary license protection.
	 * @return The key ring or {@code null} if not set
	 */
	public KeyRing getSecondaryKeyRing() {
		return this.secondaryKeyRing;
	}

	/**
	 * Retrieves the license file object.
	 * @return The file object
	 */
	public FileObject getLicenseFileObject() {
		return this.licenseFileObject;
	}

	/**
	 * Presents the provided message on the opened splash screen.
	 * @param message The message
	 */
	public synchronized void showSplash(String message) {
		final SplashScreen splash = SplashScreen.getSplashScreen();
		// The method returns when no splash was configured for this launch or when the splash has
		// already closed. That makes it a no-op once the main window replaces the splash.
		if ((splash == null) || (!splash.isVisible())) return;
		Graphics2D g = splash.createGraphics();
		Dimension dim = splash.getSize();
		// The message strip is 398 by 20 pixels at x = 79, with its bottom edge 13 pixels above
		// the splash bottom. For a splash 300 pixels high the strip starts at y = 300 - 21 - 13 =
		// 266 and covers y 266 to 285.
		Rectangle rec = new Rectangle(79, dim.height - 21 - 13, 398, 20);
		g.setPaintMode();
		g.setColor(Color.WHITE);
		g.fillRect(rec.x, rec.y, rec.width, rec.height);
		g.setColor(Color.BLACK);
		// The baseline sits 15 pixels below the strip top, so the text lands near the bottom of
		// the 20 pixel white strip. The white fill above clears the previous message before the
		// new one is drawn.
		g.drawString(message, rec.x + 5, rec.y + 15); // Bottom alignment
		splash.update();
	}

	/**
	 * Exit the application.
	 * @param status The exit code (-1 closes the main window without exiting)
	 * @throws SecurityException If a security manager exists and denies the call
	 */
	public static void exit(int status) {
		try {
			Digester instance = getInstance();
			instance.getMainWindow().getView().close();
		} catch (Exception ex) {}
		// A status of -1 only closes the main window and leaves the JVM running.
		if (status != -1) System.exit(status);
	}

}
