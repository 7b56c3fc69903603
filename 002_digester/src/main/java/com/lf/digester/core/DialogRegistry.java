package com.lf.digester.core;

import com.lf.commons.config.ComponentSettings;
import com.lf.commons.config.ConfigArchive;
import com.lf.commons.config.ConfigRegistry;
import com.lf.commons.config.ConfigStore;
import com.lf.commons.config.Settings;
import com.lf.commons.dock.Unit;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.FileFilter;
import com.lf.commons.persist.SettingsProvider;
import com.lf.commons.prefs.PreferenceStore;
import com.lf.commons.prefs.PreferencesHolder;
import com.lf.commons.prefs.PreferencesOwner;
import com.lf.commons.settings.SettingsManager;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitManager;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.util.DeployProperties;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The persistent options registry of the application, kept in the configuration folder. Units,
 * dialogs and other objects are registered by name: a unit ({@link ConfigurableUnit}) is
 * configured from the preferences when registered and stores its state there when unregistered
 * or when the preferences are stored; a window gets back its bounds and state stored under
 * <code>name:this</code>. The preferences are one {@link Settings} store whose keys have the form
 * <code>section:name.property</code>; they are read from the configuration file when the
 * registry is created and written back when saved. The registry also names the files and folders
 * of the configuration: the key store, the PGP key store, the licence and download folders, and
 * exports the configuration folder as an archive.
 */
public class DialogRegistry implements UnitRegistry, UnitManager, PreferencesOwner, PreferencesHolder, PreferenceStore,
		SettingsProvider, SettingsManager, ConfigRegistry, ConfigStore {

	private static final Logger LOGGER = Logger.getLogger(DialogRegistry.class.getName());

	/** The name of the licence folder in the configuration folder. */
	static final String LICENSE_DIR = "license";

	/** The name of the download folder in the configuration folder. */
	static final String DOWNLOAD_DIR = "download";

	private final File configDir;

	private final File file;

	private final File storeFile;

	private final File pgpFile;

	private final boolean firstRun;

	/** The preferences. */
	private final Settings preferences = new Settings();

	/** The registered objects by name, in the order registered. */
	private final Map<String, Object> units = new LinkedHashMap<String, Object>();

	/** Whether the preferences are written at the next store even if unchanged. */
	private boolean changed;

	/** The preferences as last read or written. */
	private String saved = "";

	/**
	 * Creates the registry and reads the preferences.
	 * @param configDir The configuration folder
	 * @param confName The name of the configuration file, e.g. <code>digester.conf</code>
	 * @param keystoreName The name of the key store file
	 * @param keystoreConf The name of the PGP key store file
	 */
	@Titles({
		@Title(key = "FILTER_CONFIG_ARCHIVE_FILES", text = "Configuration Archives (*.zip)"),
		@Title(key = "ERROR_EXPORT", text = "The configuration could not be exported to %file%: %error%")
	})
	public DialogRegistry(File configDir, String confName, String keystoreName, String keystoreConf) {
		this.configDir = configDir;
		this.file = new File(configDir, confName);
		this.storeFile = new File(configDir, keystoreName);
		this.pgpFile = new File(configDir, keystoreConf);
		// Decided once, from whether the configuration file exists before anything is written; a
		// later save does not change it.
		this.firstRun = !this.file.exists();
		if (!this.firstRun) {
			try (InputStream in = Files.newInputStream(this.file.toPath())) {
				this.preferences.load(in);
			} catch (IOException e) {
				// A read failure is only logged; the registry still starts, with whatever
				// preferences were loaded.
				LOGGER.log(Level.WARNING, "Cannot read the configuration file " + this.file + ": " + e);
			}
		}
		// The snapshot is taken after loading, so storePreferences writes only what changed since
		// then.
		this.saved = toText();
		// Made here because getLicenseDir does not create the folder; a failed mkdirs is ignored.
		new File(configDir, LICENSE_DIR).mkdirs();
	}

	// == Registration ==

	/**
	 * Registers an object under a name: a unit is configured from the preferences and told of
	 * its registration, a window gets back its stored bounds. An object registered under the same
	 * name before is replaced.
	 * @param name The name
	 * @param unit The object
	 */
	@Override
	public void register(String name, Object unit) {
		// Only the put is locked; the unit callbacks below run outside the lock. An object
		// replaced under the same name is dropped without storing its state.
		synchronized (this.units) {
			this.units.put(name, unit);
		}
		// Checked first, so a window that is also a ConfigurableUnit configures itself and gets no
		// stored bounds.
		if (unit instanceof ConfigurableUnit) {
			((ConfigurableUnit) unit).configureUnit(name, this.preferences);
			((ConfigurableUnit) unit).unitRegistered(this, name);
		} else if (unit instanceof Window) {
			ComponentSettings.load(name, this.preferences, (Window) unit, "this");
		}
	}

	/**
	 * Registers a unit under a name (same as {@link #register(String, Object)}).
	 * @param name The name
	 * @param unit The unit
	 */
	public void registerUnit(String name, Object unit) {
		register(name, unit);
	}

	/**
	 * Registers a unit under its own name (see {@link Unit#getUnitName()}), or the name of its
	 * class if it has none.
	 * @param unit The unit
	 */
	public void registerUnnamedUnit(ConfigurableUnit unit) {
		String name = (unit instanceof Unit) ? ((Unit) unit).getUnitName() : null;
		// Unnamed units of one class share the class name, so the later one replaces the earlier.
		register(name != null ? name : unit.getClass().getSimpleName(), unit);
	}

	/**
	 * Registers a dialog under a name (same as {@link #register(String, Object)}).
	 * @param name The name
	 * @param dialog The dialog
	 */
	public void registerDialog(String name, Object dialog) {
		register(name, dialog);
	}

	/**
	 * Unregisters an object: a unit stores its state in the preferences and is told of it, a
	 * window stores its bounds.
	 * @param unit The object, or the name it is registered under
	 */
	@Override
	public void unregister(Object unit) {
		String name = null;
		Object registered;
		synchronized (this.units) {
			// A String is always taken as a name; any other object is found by identity. If it is
			// registered under several names, the last one registered is removed.
			if (unit instanceof String) name = (String) unit;
			else for (Map.Entry<String, Object> entry : this.units.entrySet())
				if (entry.getValue() == unit) name = entry.getKey();
			registered = (name != null) ? this.units.remove(name) : null;
		}
		if (registered == null) return;
		// Stored before the unit is told, so its state is taken while it is still set up.
		store(name, registered);
		if (registered instanceof ConfigurableUnit) ((ConfigurableUnit) registered).unitUnregistered(this, name);
	}

	/**
	 * Unregisters the unit registered under a name (same as {@link #unregister(Object)}).
	 * @param name The name
	 */
	public void unregisterUnit(String name) {
		unregister(name);
	}

	/**
	 * Unregisters a unit (same as {@link #unregister(Object)}).
	 * @param unit The unit
	 */
	public void unregisterUnit(ConfigurableUnit unit) {
		unregister(unit);
	}

	/**
	 * Unregisters the dialog registered under a name (same as {@link #unregister(Object)}).
	 * @param name The name
	 */
	public void unregisterDialog(String name) {
		unregister(name);
	}

	@Override
	public boolean contains(Object unit) {
		synchronized (this.units) {
			// True for a registered name as well as for a registered object, which is compared
			// with equals.
			return this.units.containsKey(unit) || this.units.containsValue(unit);
		}
	}

	/**
	 * Gets the object registered under a name.
	 * @param name The name
	 * @return The object, or null
	 */
	public Object getUnit(String name) {
		synchronized (this.units) {
			return this.units.get(name);
		}
	}

	/**
	 * Removes the preferences stored under a name (the keys <code>name:...</code>).
	 * @param name The name
	 */
	public void clearUnit(String name) {
		// The prefix includes the colon, so clearing "a" removes "a:x" but keeps "ab:x".
		for (String key : this.preferences.keys())
			if (key.startsWith(name + ":")) this.preferences.remove(key);
	}

	private void store(String name, Object unit) {
		if (unit instanceof ConfigurableUnit) ((ConfigurableUnit) unit).storeUnit(name, this.preferences);
		else if (unit instanceof Window) ComponentSettings.store(name, this.preferences, (Window) unit, "this");
	}

	private void storeUnits() {
		Map<String, Object> registered;
		synchronized (this.units) {
			// Copied under the lock and stored outside it, so a unit may register or unregister
			// while storing.
			registered = new LinkedHashMap<String, Object>(this.units);
		}
		for (Map.Entry<String, Object> entry : registered.entrySet())
			store(entry.getKey(), entry.getValue());
	}

	/** @return This registry */
	@Override
	public UnitRegistry getRegistry() {
		return this;
	}

	// == Preferences ==

	/**
	 * Gets the name of the registry, the name of its configuration file without extension.
	 * @return The name
	 */
	@Override
	public String getName() {
		String name = this.file.getName();
		// Only the last extension goes: "a.b.conf" gives "a.b". A name without a dot is kept
		// whole.
		return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	/** @return The preferences */
	@Override
	public Settings getSettings() {
		return this.preferences;
	}

	/** @return The preferences */
	@Override
	public Settings getPreferences() {
		return this.preferences;
	}

	/** @return The preferences */
	@Override
	public Settings getNode() {
		return this.preferences;
	}

	/** @return The preferences */
	@Override
	public Settings getOptions() {
		return this.preferences;
	}

	/** @return The preferences */
	@Override
	public Settings getRegistryFile() {
		return this.preferences;
	}

	/** @return The preferences */
	@Override
	public Settings getConfig() {
		return this.preferences;
	}

	/**
	 * Marks the preferences as changed, so that they are written at the next store even if no
	 * value changed, or as unchanged.
	 * @param changed Whether changed
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Ends the start: the preferences as the units registered during the start stored them are
	 * taken as saved, so that they are written only once something changes.
	 */
	public void release() {
		// Units store their start state first, and that is then taken as saved; nothing is written
		// here.
		storeUnits();
		this.saved = toText();
		this.changed = false;
	}

	/**
	 * Stores the state of the registered units in the preferences and writes them if they changed.
	 */
	public void storePreferences() {
		storeUnits();
		// Compared without the date line, so unchanged preferences are not rewritten for a new
		// date alone.
		if (this.changed || !toText().equals(this.saved)) write();
	}

	/**
	 * Stores the state of the registered units in the preferences and writes them.
	 * @return true if written
	 */
	public boolean save() {
		storeUnits();
		return write();
	}

	/**
	 * Synchronized so two writes never interleave. The text is taken before writing, so a change
	 * made meanwhile counts as unsaved at the next store.
	 */
	private synchronized boolean write() {
		String text = toText();
		try {
			this.configDir.mkdirs();
			try (OutputStream out = new FileOutputStream(this.file)) {
				this.preferences.store(out);
			}
			this.saved = text;
			// Reset only on success, so a forced change is still pending after a failed write.
			this.changed = false;
			return true;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot write the configuration file " + this.file + ": " + e);
			return false;
		}
	}

	/** @return The preferences as stored, without the date line */
	private String toText() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			this.preferences.store(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String text = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
		// With no line break, indexOf gives -1 and the whole text is kept (-1 + 1 = 0).
		return text.substring(text.indexOf('\n') + 1);
	}

	/** @return true if this is the first start with this configuration folder */
	public boolean isFirstRun() {
		return this.firstRun;
	}

	/** @return true if the preferences can be kept: the configuration folder is writable */
	public boolean isPersistent() {
		// Only the folder is checked, not whether the configuration file itself can be written.
		return this.configDir.isDirectory() && this.configDir.canWrite();
	}

	// == Files ==

	/** @return The configuration file */
	public File getFile() {
		return this.file;
	}

	/** @return The configuration file */
	@Override
	public File getStorageFile() {
		return this.file;
	}

	/** @return The configuration file */
	@Override
	public File getConfigFile() {
		return this.file;
	}

	/** @return The configuration folder */
	public File getConfigDir() {
		return this.configDir;
	}

	/** @return The folder the application keeps its data in, the configuration folder */
	@Override
	public File getDataFolder() {
		return this.configDir;
	}

	/** @return The key store file */
	public File getStoreFile() {
		return this.storeFile;
	}

	/** @return The PGP key store file */
	public File getPgpFile() {
		return this.pgpFile;
	}

	/** @return The licence folder */
	public File getLicenseDir() {
		return new File(this.configDir, LICENSE_DIR);
	}

	/** @return The download folder, created if missing */
	public File getDownloadDir() {
		File dir = new File(this.configDir, DOWNLOAD_DIR);
		// Made on every call; a failed mkdirs is ignored and the folder is returned anyway.
		dir.mkdirs();
		return dir;
	}

	/** @return The download folder (same as {@link #getDownloadDir()}) */
	public File getDownloadDirectory() {
		return getDownloadDir();
	}

	/**
	 * Gets a file filter of the registry's files.
	 * @param key <code>FILTER_CONFIG_ARCHIVE_FILES</code> for configuration archives
	 * @return The filter
	 * @throws IllegalArgumentException If the key names no filter
	 */
	public FileFilter getFilter(String key) {
		if (!"FILTER_CONFIG_ARCHIVE_FILES".equals(key)) throw new IllegalArgumentException("No filter " + key);
		return new FileFilter(new String[] { "zip" }, Digester.getClassText(DialogRegistry.class, key), true, "zip");
	}

	// == Archives ==

	/**
	 * Exports the configuration folder as a ZIP archive whose comment is the version of the
	 * application, <code>deployname-version_build</code>.
	 * @param archive The archive file
	 * @param excluded The regular expression of the names of files left out
	 * @param deployProps The deploy facts of the application
	 * @param store Whether the preferences are saved first
	 * @return null if exported, else the error message
	 */
	public String exportArchive(File archive, String excluded, DeployProperties deployProps, boolean store) {
		// Saved first so the archive holds the current preferences; a failed save does not stop
		// the export.
		if (store) save();
		// An invalid expression throws an uncaught PatternSyntaxException. find() matches anywhere
		// in a name, so "lock" also leaves out "x.lock.bak".
		Pattern pattern = Pattern.compile(excluded);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			zip.setComment(deployProps.getDeployName() + "-" + deployProps.getVersion() + "_" + deployProps.getBuild());
			addToArchive(zip, this.configDir, "", pattern, archive);
			return null;
		} catch (IOException e) {
			// The stream is already closed here, so the partial archive can be deleted; a failed
			// delete is ignored.
			archive.delete();
			return Digester.formatClassText(DialogRegistry.class, "ERROR_EXPORT", new String[] { "(%file%)", "(%error%)" },
					new String[] { archive.toString(), String.valueOf(e.getMessage()) });
		}
	}

	private void addToArchive(ZipOutputStream zip, File dir, String path, Pattern excluded, File archive) throws IOException {
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable folder; the export then fails instead of silently
		// leaving the folder out.
		if (files == null) throw new IOException("Cannot list " + dir);
		for (File f : files) {
			// Skips the archive when it lies inside the configuration folder, else it would be
			// zipped into itself. An excluded folder drops its whole subtree.
			if (f.getAbsoluteFile().equals(archive.getAbsoluteFile()) || excluded.matcher(f.getName()).find()) continue;
			if (f.isDirectory()) {
				// The trailing '/' marks a folder entry, so empty folders are kept.
				zip.putNextEntry(new ZipEntry(path + f.getName() + "/"));
				zip.closeEntry();
				addToArchive(zip, f, path + f.getName() + "/", excluded, archive);
			} else {
				zip.putNextEntry(new ZipEntry(path + f.getName()));
				Files.copy(f.toPath(), zip);
				zip.closeEntry();
			}
		}
	}

	/**
	 * Reads a configuration archive.
	 * @param archive The archive file
	 * @return The archive, or null if it cannot be read
	 */
	public ConfigArchive readArchive(File archive) {
		try {
			return new ConfigArchive(archive);
		} catch (IOException e) {
			return null;
		}
	}
}
