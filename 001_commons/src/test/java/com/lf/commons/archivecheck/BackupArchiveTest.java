/*
 * Starts two embedded Derby databases, each with an empty COLORS table, fills the source with
 * three rows and saves them to a ZIP archive stamped with program version 2.0. The same archive is
 * then checked against the target through a fresh BackupCheckPanel. Once the check passes, the
 * panel's archive info and archive element feed TaskFactory.createTask. Its runnable is run on the
 * test thread, and the target rows are read back and compared.
 */
package com.lf.commons.archivecheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.jdbc.ConnectionTracker;
import com.lf.commons.jdbc.JdbcUtils;
import com.lf.commons.jdbc.archive.ArchiveInfo;
import com.lf.commons.jdbc.derby.DerbyDatabase;
import com.lf.commons.jdbc.derby.DerbyEmbeddedServer;
import com.lf.commons.jdbc.derby.DerbySequenceTest;
import com.lf.commons.statusreport.BuildInfo;
import com.lf.commons.tasks.TaskFactory;
import com.lf.commons.tasks.UploadTask;
import com.lf.commons.util.DeployProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A backup of an embedded Derby database written to a ZIP archive, checked against another
 * database by the check of the restore wizard's last page and restored with the archive it hands on.
 */
class BackupArchiveTest {

	/**
	 * JUnit creates and deletes this directory for each test, and both database files live under
	 * it.
	 */
	@TempDir
	Path dir;

	/**
	 * Every started server is collected here so that stop() can shut all of them down, even when
	 * an assertion fails halfway.
	 */
	private final Vector<DerbyEmbeddedServer> servers = new Vector<DerbyEmbeddedServer>();
	/**
	 * Kept in a field so the test can read the labels and the archive info after check returns.
	 */
	private BackupCheckPanel panel;

	/**
	 * Each call starts its own embedded server; a connect result of 0 is taken as success. Source
	 * and target get the same COLORS layout so the archive fits the target.
	 */
	private DerbyDatabase database(String name) throws Exception {
		Properties props = DerbySequenceTest.embedded(dir, name);
		DerbyEmbeddedServer server = new DerbyEmbeddedServer(props);
		assertTrue(server.start());
		servers.add(server);
		DerbyDatabase db = new DerbyDatabase(props, new ConnectionTracker());
		assertEquals(0, db.connect(db.getConnectionUrl()));
		JdbcUtils.execute(db.getConnection(), "create table COLORS (ID int primary key, NAME varchar(20), HEX char(6))");
		return db;
	}

	@AfterEach
	void stop() {
		for (DerbyEmbeddedServer server : servers)
			server.stop();
	}

	/**
	 * Only the version varies between calls; the build number 17 and schema version 3 stay fixed,
	 * so a check result depends on the version alone.
	 */
	private static BuildInfo build(String version) {
		return new DeployProperties(new ByteArrayInputStream(("application.name=Test App\nversion=" + version + "\nbuild=17\nschema.version=3")
				.getBytes(StandardCharsets.UTF_8)));
	}

	/** Checks the archive against the database as the restore wizard's check page does. */
	private boolean check(DerbyDatabase target, File archive, BuildInfo build) throws Exception {
		// A new panel for each check, so state left by a refused check cannot carry into the next
		// one.
		panel = new BackupCheckPanel();
		panel.source = target;
		panel.archiveFile = archive;
		panel.setSettings(build);
		return new ArchiveCheckTask(panel, 1, null, null).check();
	}

	@Test
	void backupIsCheckedAndRestored() throws Exception {
		DerbyDatabase source = database("source");
		try (PreparedStatement st = source.getConnection().prepareStatement("insert into COLORS values (?, ?, ?)")) {
			// The second row has a null HEX, to see that a null survives the backup and the
			// restore.
			String[][] rows = { { "1", "red", "FF0000" }, { "2", "green", null }, { "3", "blue", "0000FF" } };
			for (String[] row : rows) {
				st.setInt(1, Integer.parseInt(row[0]));
				st.setString(2, row[1]);
				st.setString(3, row[2]);
				st.executeUpdate();
			}
		}
		File archive = dir.resolve("backup.zip").toFile();
		Properties params = new Properties();
		params.setProperty("PARAM_ZIP", "true");
		Vector<String> tables = new Vector<String>();
		tables.add("COLORS");
		// PARAM_ZIP set to true makes save write a ZIP, and the archive carries version 2.0 from
		// build("2.0").
		new ArchiveInfo(source, tables, null, null, null, null, true, true, true, null).save(archive, build("2.0"), params);

		DerbyDatabase target = database("target");
		// an archive of a newer program version is refused
		assertFalse(check(target, archive, build("1.9")));
		// A refused check leaves no archive info, so nothing could be handed on to a restore.
		assertNull(panel.getArchiveInfo());
		assertTrue(check(target, archive, build("2.1")));
		// The labels show the table count with its rows: one table of 3 rows in the archive
		// against the same table still empty in the target.
		assertEquals("1 (3 rows)", panel.labelTablesSource_I18N.getText());
		assertEquals("1 (0 rows)", panel.labelTablesTarget_I18N.getText());

		UploadTask restore = TaskFactory.createTask(null, null, null, "Restore", target, panel.getArchiveInfo(), panel.getArchiveElement(), true);
		UploadTask[] told = { null };
		restore.setCallback(t -> told[0] = t);
		// Run directly rather than through a dialog, so the status and the callback are already
		// set when run returns.
		restore.getRunnable().run();
		// TaskFactory sets STATUS_OK only when every row was inserted without an exception.
		assertEquals(2, restore.getStatus());
		assertEquals(restore, told[0]);
		StringBuilder restored = new StringBuilder();
		try (ResultSet rs = JdbcUtils.executeQuery(target.getConnection(), "select ID, NAME, HEX from COLORS order by ID")) {
			while (rs.next())
				restored.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getString(3)).append(';');
		}
		// A null column shows up as the text null, because StringBuilder.append of a null String
		// appends that word.
		assertEquals("1redFF0000;2greennull;3blue0000FF;", restored.toString());

		// the tables are not empty any more
		assertFalse(check(target, archive, build("2.1")));
	}
}
