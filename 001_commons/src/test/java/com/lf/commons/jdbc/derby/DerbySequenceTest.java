/*
 * Runs a sequence life cycle against an embedded Derby database in a temporary folder. The server
 * started from the properties is registered with a tracker, and DerbyDatabase connects through it.
 * Create, read, next, recreate and drop are then checked in order, while DerbySequenceHelper
 * advances the same sequence from outside. The finally block closes the connection and stops the
 * server even when an assertion fails.
 */
package com.lf.commons.jdbc.derby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.jdbc.ConnectionTracker;
import com.lf.commons.jdbc.JdbcUtils;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sequences of an embedded Derby database: created by the admin through the registered server,
 * counted by the user through DerbyDatabase and DerbySequenceHelper alike.
 */
public class DerbySequenceTest {

	/**
	 * The properties of an embedded Derby database in a folder, created when missing; Derby logs
	 * into the folder.
	 */
	public static Properties embedded(Path dir, String name) {
		// Set before the server starts so that Derby's log goes into the temporary folder.
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		Properties props = new Properties();
		props.setProperty("PARAM_DB_NAME", dir.resolve(name).toString());
		props.setProperty("PARAM_DB_ADMIN", "ADMIN");
		props.setProperty("PARAM_DB_ADMIN_PWD", "secret");
		props.setProperty("PARAM_DB_USER", "APPUSER");
		props.setProperty("PARAM_DB_USER_PWD", "pwd");
		props.setProperty("PARAM_DB_CREATE", "true");
		return props;
	}

	@TempDir
	Path dir;

	@Test
	void sequenceCountsFromItsStartValue() {
		Properties props = embedded(dir, "db");
		DerbyEmbeddedServer server = new DerbyEmbeddedServer(props);
		assertTrue(server.start());
		ConnectionTracker tracker = new ConnectionTracker();
		tracker.registerServer(server);
		DerbyDatabase db = new DerbyDatabase(props, tracker);
		// connect returns 0 on success.
		assertEquals(0, db.connect(db.getConnectionUrl()));
		try {
			assertFalse(db.sequenceExists("SEQS", "ORDERS"));
			assertTrue(db.createSequence("SEQS", "ORDERS", 5));
			assertTrue(db.sequenceExists("SEQS", "ORDERS"));
			// Current reports the last value handed out: the start value 5 counts as issued, so
			// next gives 6, and the helper's call leaves current at 7.
			assertEquals(5, db.getCurrentSequenceValue("SEQS", "ORDERS"));
			assertEquals(6, db.nextSequenceValue("SEQS", "ORDERS"));
			assertEquals(7, DerbySequenceHelper.nextValue(db, props.getProperty("PARAM_DB_NAME"), "APPUSER", "pwd", "SEQS", "ORDERS"));
			assertEquals(7, db.getCurrentSequenceValue("SEQS", "ORDERS"));
			// Recreating with 0 resets the count: current 0, next 1.
			assertTrue(db.recreateSequence("SEQS", "ORDERS", 0));
			assertEquals(0, db.getCurrentSequenceValue("SEQS", "ORDERS"));
			assertEquals(1, db.nextSequenceValue("SEQS", "ORDERS"));
			assertTrue(db.dropSequence("SEQS", "ORDERS"));
			assertFalse(db.sequenceExists("SEQS", "ORDERS"));
		} finally {
			JdbcUtils.closeConnection(db.getConnection());
			server.stop();
		}
	}
}
