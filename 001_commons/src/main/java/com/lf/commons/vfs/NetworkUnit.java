/*
 * Stores a file system manager's network connections as flat settings entries and rebuilds them
 * from there. For a unit named "net" with two connections, it keeps "net:count" = 2 and, for each
 * index i, "net:i.id", "net:i.keys" listing the property names separated by commas, and
 * "net:i.<key>" for each listed name. configureUnit and storeUnit both remember the unit and its
 * settings in a static field, so the static save() writes back to whichever unit was configured or
 * stored last.
 */
package com.lf.commons.vfs;

import com.lf.commons.config.Settings;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.util.Properties;
import java.util.Vector;

/**
 * The unit that keeps the network connections of a file system manager in the settings. Passwords
 * are not kept; a session asks for them.
 */
public class NetworkUnit implements ConfigurableUnit {

	/** The setting that is not kept. */
	private static final String PASSWORD = "PARAM_USER_PWD";

	/** The unit configured last, which {@link #save()} stores. */
	private static NetworkUnit current = null;

	private final VFSFileSystemManager manager;
	private String unitName = null;
	private Settings settings = null;

	/**
	 * Creates the unit of a manager.
	 *
	 * @param manager the manager whose connections are kept
	 */
	public NetworkUnit(VFSFileSystemManager manager) {
		this.manager = manager;
	}

	/**
	 * Stores the connections in the settings the unit was configured from.
	 */
	public static void save() {
		NetworkUnit unit = current;
		if (unit != null && unit.settings != null)
			unit.storeUnit(unit.unitName, unit.settings);
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
		this.unitName = unitName;
		this.settings = settings;
		current = this;
		// The default -1 marks a missing count, which leaves the manager's connections as they
		// are; a stored count of 0 clears them.
		int count = settings.getInt(unitName + ":count", -1);
		if (count < 0)
			return;
		Vector<VFSConnection> connections = manager.getConnections();
		synchronized (connections) {
			connections.clear();
			for (int i = 0; i < count; i++) {
				String prefix = unitName + ":" + i + ".";
				Object id = settings.get(prefix + "id", String.class);
				// An index without an id is skipped, so fewer connections than the count may
				// result.
				if (id == null)
					continue;
				VFSConnection connection = new VFSConnection(manager, id.toString());
				Object keys = settings.get(prefix + "keys", String.class);
				if (keys != null)
					for (String key : keys.toString().split(",")) {
						Object value = settings.get(prefix + key, String.class);
						// Empty keys, which splitting an empty keys list yields, are ignored.
						if (!key.isEmpty() && value != null)
							connection.getSettings().setProperty(key, value.toString());
					}
				connections.add(connection);
			}
		}
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		this.unitName = unitName;
		this.settings = settings;
		current = this;
		Vector<VFSConnection> connections = manager.getConnections();
		synchronized (connections) {
			// Old entries are removed first so that properties or connections dropped since the
			// last store do not linger; e.g. with an old count of 3 and two connections now,
			// everything under index 2 goes.
			int old = settings.getInt(unitName + ":count", 0);
			for (int i = 0; i < old; i++) {
				String prefix = unitName + ":" + i + ".";
				Object keys = settings.get(prefix + "keys", String.class);
				if (keys != null)
					for (String key : keys.toString().split(","))
						settings.remove(prefix + key);
				settings.remove(prefix + "keys");
				settings.remove(prefix + "id");
			}
			settings.put(unitName + ":count", Integer.valueOf(connections.size()));
			for (int i = 0; i < connections.size(); i++) {
				VFSConnection connection = connections.get(i);
				String prefix = unitName + ":" + i + ".";
				Properties properties = connection.getSettings();
				StringBuilder keys = new StringBuilder();
				for (String key : properties.stringPropertyNames()) {
					// A key holding a comma would split wrongly when read back from the keys list,
					// so it is left out.
					if (key.equals(PASSWORD) || key.indexOf(',') >= 0)
						continue;
					settings.put(prefix + key, properties.getProperty(key));
					keys.append(keys.length() > 0 ? "," : "").append(key);
				}
				settings.put(prefix + "id", connection.getID(""));
				settings.put(prefix + "keys", keys.toString());
			}
		}
	}
}
