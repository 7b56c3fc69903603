/*
 * Starts an embedded Derby server on a database named db in a temporary directory, then runs the
 * set-up page's connection check with settings naming the database by path. The check passes for
 * db and fails for nodb, which was never created. The server is stopped in finally so a failed
 * assertion does not leave it running.
 */
package com.lf.commons.dbsetup;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Settings;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.db.Connection;
import com.lf.commons.jdbc.derby.DerbyDatabase;
import com.lf.commons.jdbc.derby.DerbyEmbeddedServer;
import com.lf.commons.jdbc.derby.DerbySequenceTest;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connection check of the database wizard's set-up page, on embedded Derby databases.
 */
class ConnectionCheckTest {

	@TempDir
	Path dir;

	/**
	 * Builds a connection from wizard settings through the manager and returns the panel's
	 * verdict; only the database path differs between calls.
	 */
	private boolean check(String database) {
		Settings config = new Settings();
		config.put("VAR_CONNECTION_NAME", "Test");
		config.put("VAR_DRIVER", DerbyDatabase.class.getName());
		config.put("PARAM_DB_NAME", dir.resolve(database).toString());
		config.put("PARAM_DB_USER", "APPUSER");
		config.put("PARAM_DB_USER_PWD", "pwd");
		config.put("PARAM_DB_ADMIN", "ADMIN");
		config.put("PARAM_DB_ADMIN_PWD", "secret");
		ConnectionManager manager = new ConnectionManager(null);
		ConnectionConfigPanel panel = new ConnectionConfigPanel();
		panel.setConnectionManager(manager);
		panel.setConnection(new Connection(manager.generateName(), config, manager));
		return panel.runConnectionCheck();
	}

	@Test
	void checkSucceedsOnlyForAnExistingDatabase() {
		Properties props = DerbySequenceTest.embedded(dir, "db");
		DerbyEmbeddedServer server = new DerbyEmbeddedServer(props);
		assertTrue(server.start());
		try {
			assertTrue(check("db"));
			assertFalse(check("nodb"));
		} finally {
			server.stop();
		}
	}
}
