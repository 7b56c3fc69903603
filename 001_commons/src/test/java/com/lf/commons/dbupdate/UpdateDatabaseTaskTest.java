/*
 * Applies database update XML documents to a new embedded Derby database in each test. update()
 * parses the XML and loads the stored schema version from SCHEMAPROPS. It then builds an
 * application whose schema version equals the XML's final version and runs the update task on the
 * test thread. Tests then look at the task status and the per-step states from the update history,
 * along with table contents and the stored version. They expect status 2 when an update completes,
 * 4 when a required step fails after earlier versions were stored, and 5 when the XML is refused
 * before any version runs.
 */
package com.lf.commons.dbupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.registry.DockManager;
import com.lf.commons.jdbc.ConnectionTracker;
import com.lf.commons.jdbc.JdbcUtils;
import com.lf.commons.jdbc.derby.DerbyDatabase;
import com.lf.commons.jdbc.derby.DerbyEmbeddedServer;
import com.lf.commons.jdbc.derby.DerbySequenceTest;
import com.lf.commons.statusreport.BuildInfo;
import com.lf.commons.tasks.UploadTask;
import com.lf.commons.util.DeployProperties;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Update runs on an embedded Derby database, from an update XML read against its DTD.
 */
class UpdateDatabaseTaskTest {

	/**
	 * Each test document starts with this head, which names DTD version 1.1 for the updater to
	 * read the XML against.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE database_update SYSTEM \"database_update_1_1.dtd\">\n<database_update>\n";

	/**
	 * Version 1.0 creates three tables in one statement marked multiple, the statements split by
	 * blank lines. The second statement is meant for Oracle only, so on Derby it is not selected
	 * and its record gets state -1.
	 */
	private static final String TABLES = "<action versionid=\"1.0\" date=\"2024-01-01\" desc=\"tables\">"
			+ "<sqlgroup required=\"yes\"><statement multiple=\"yes\">"
			+ "create table SCHEMAPROPS (SPKEY varchar(64) primary key, SPVALUE varchar(256))\n\n"
			+ "create table COLORS (ID int primary key, NAME varchar(20))\n\n"
			+ "create table SHAPES (ID int primary key, NAME varchar(20))</statement>"
			+ "<statement multiple=\"no\" dbname=\"Oracle\">this is no Derby SQL</statement>"
			+ "</sqlgroup></action>\n";

	@TempDir
	Path dir;

	private DerbyEmbeddedServer server;
	private DerbyDatabase db;
	/**
	 * One registry is shared by every update run within a test.
	 */
	private final DockManager registry = new DockManager();

	/**
	 * A fresh database in a fresh temporary directory, so each test starts with no tables and no
	 * stored version.
	 */
	@BeforeEach
	void createDatabase() {
		Properties props = DerbySequenceTest.embedded(dir, "db");
		server = new DerbyEmbeddedServer(props);
		assertTrue(server.start());
		db = new DerbyDatabase(props, new ConnectionTracker());
		assertEquals(0, db.connect(db.getConnectionUrl()));
	}

	@AfterEach
	void dropDatabase() {
		// The connection is closed before the server stops.
		JdbcUtils.closeConnection(db.getConnection());
		server.stop();
	}

	/** Runs an update to the final version of the given XML; returns the task after the run. */
	private UploadTask update(String xml) throws Exception {
		DatabaseUpdater updater = new DatabaseUpdater();
		updater.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		SchemaVersion stored = new SchemaVersion();
		// The load result is not checked here because before the first update SCHEMAPROPS does not
		// exist yet.
		stored.load(db.getConnection(), "SCHEMAPROPS");
		// The schema version is set to the XML's final version, so each update aims at exactly the
		// last version in the document.
		BuildInfo app = new DeployProperties(new ByteArrayInputStream(("application.name=Test App\nversion=2.0\nbuild=17\nschema.version="
				+ updater.getFinalVersionId()).getBytes(StandardCharsets.UTF_8)));
		UploadTask task = UpdateDatabaseTask.createUpdateTask(null, null, db, stored, updater, null, null, app, "SCHEMAPROPS",
				registry, null, false);
		task.getRunnable().run();
		return task;
	}

	/**
	 * Joins the first column of every row with commas, giving an empty string when there are no
	 * rows.
	 */
	private String column(String sql) throws Exception {
		StringBuilder values = new StringBuilder();
		try (ResultSet rs = JdbcUtils.executeQuery(db.getConnection(), sql)) {
			while (rs.next())
				values.append(values.length() > 0 ? "," : "").append(rs.getString(1));
		}
		return values.toString();
	}

	/**
	 * Only works when the task's runnable is the UpdateDatabaseTask itself; it yields one state
	 * per history record, in record order.
	 */
	private int[] states(UploadTask task) {
		return Arrays.stream(((UpdateDatabaseTask) task.getRunnable()).getHistory().getRecords()).mapToInt(UpdateRecord::getState).toArray();
	}

	/**
	 * A new SchemaVersion reads back what the update wrote, and the assertion requires the load to
	 * succeed.
	 */
	private String storedVersion() {
		SchemaVersion stored = new SchemaVersion();
		assertTrue(stored.load(db.getConnection(), "SCHEMAPROPS"));
		return stored.getSchemaVersion();
	}

	@Test
	void updatesFromEmptyToFinalVersionWithImportsAndThenDoesNothing() throws Exception {
		// data next to this class, found through LOCATOR and RESOURCE
		Path classDir = Paths.get(getClass().getResource("").toURI());
		// A comment line, a header and two quoted rows, the second holding an escaped quote, so
		// the import must turn gr\"een into gr"een.
		Path csv = Files.writeString(classDir.resolve("test_colors.csv"), "# colors\n\"ID\";\"NAME\"\n\"1\";\"red\"\n\"2\";\"gr\\\"een\"\n");
		// Uses the archive layout of table, row and column elements, here loading two rows into
		// SHAPES.
		Path archive = Files.writeString(classDir.resolve("test_shapes.xml"), "<archive><application name=\"Test App\"/><database/><tabledata>"
				+ "<table name=\"SHAPES\"><row><column name=\"ID\">1</column><column name=\"NAME\">circle</column></row>"
				+ "<row><column name=\"ID\">2</column><column name=\"NAME\">square</column></row></table></tabledata></archive>");
		String locator = "<param name=\"LOCATOR\">" + getClass().getName() + "</param>";
		// The final version is 1.1. A no-op step runs before, version 1.0 creates the tables and
		// version 1.1 imports COLORS from CSV and SHAPES from XML. Afterwards the names of COLORS
		// are uppercased, which is why the import of red is expected as RED.
		String xml = HEAD + "<final><versionid>1.1</versionid></final>\n"
				+ "<pre_action><taskgroup required=\"yes\"><task class=\"" + NoOpStep.class.getName() + "\"/></taskgroup></pre_action>\n"
				+ TABLES
				+ "<action versionid=\"1.1\" date=\"2024-02-01\" desc=\"data\"><taskgroup required=\"yes\">"
				+ "<task class=\"" + CsvDataImporter.class.getName() + "\">" + locator + "<param name=\"RESOURCE\">test_colors.csv</param>"
				+ "<param name=\"ENCODING\">UTF-8</param><param name=\"TABLE\">COLORS</param><param name=\"MODE\">ADD_ALL</param></task>"
				+ "<task class=\"" + XmlDataImporter.class.getName() + "\">" + locator + "<param name=\"RESOURCE\">test_shapes.xml</param></task>"
				+ "</taskgroup></action>\n"
				+ "<post_action><sqlgroup required=\"yes\"><statement multiple=\"no\">update COLORS set NAME = upper(NAME)</statement>"
				+ "</sqlgroup></post_action>\n</database_update>\n";
		// The two data files are written into the class directory, so they are deleted in finally
		// even when an assertion fails.
		try {
			UploadTask task = update(xml);
			// The task log is the failure message, so a wrong status shows what the update did.
			assertEquals(2, task.getStatus(), task.getLog());
			assertEquals("RED,GR\"EEN", column("select NAME from COLORS order by ID"));
			assertEquals("circle,square", column("select NAME from SHAPES order by ID"));
			assertEquals("1.1", storedVersion());
			// The update also stores the application name in SCHEMAPROPS under this key.
			assertEquals("Test App", column("select SPVALUE from SCHEMAPROPS where SPKEY = 'db.lf.app.name'"));
			// pre-action task, create statements, unselected Oracle statement, two imports, post-action
			assertEquals("[1, 1, -1, 1, 1, 1]", Arrays.toString(states(task)));

			// With 1.1 already stored the same XML runs no step at all: there are no records and
			// the uppercased names stay as they are.
			task = update(xml);
			assertEquals(2, task.getStatus(), task.getLog());
			assertEquals(0, states(task).length);
			assertEquals("RED,GR\"EEN", column("select NAME from COLORS order by ID"));
		} finally {
			Files.delete(csv);
			Files.delete(archive);
		}
	}

	@Test
	void failingStatementIsSkippedOrStopsTheUpdate() throws Exception {
		// Version 1.0 has a statement on a missing table marked failonerror no, so its failure is
		// recorded but the version goes on.
		String v10 = "<action versionid=\"1.0\" date=\"2024-01-01\"><sqlgroup required=\"yes\">"
				+ "<statement multiple=\"yes\">create table SCHEMAPROPS (SPKEY varchar(64) primary key, SPVALUE varchar(256))\n\n"
				+ "create table T (ID int)</statement>"
				+ "<statement multiple=\"no\" failonerror=\"no\">insert into MISSING values (1)</statement>"
				+ "<statement multiple=\"no\">insert into T values (1)</statement></sqlgroup></action>\n";
		UploadTask task = update(HEAD + "<final><versionid>1.0</versionid></final>\n" + v10 + "</database_update>\n");
		assertEquals(2, task.getStatus(), task.getLog());
		// 1 for the create statements, 2 for the failed but skipped insert, 1 for the insert into
		// T.
		assertEquals("[1, 2, 1]", Arrays.toString(states(task)));
		assertEquals("1.0", storedVersion());

		String v11 = "<action versionid=\"1.1\" date=\"2024-02-01\"><sqlgroup required=\"yes\">"
				+ "<statement multiple=\"no\">insert into MISSING values (2)</statement>"
				+ "<statement multiple=\"no\">insert into T values (2)</statement></sqlgroup></action>\n";
		// Only 1.1 runs now. Its required insert on MISSING fails with state 3 and stops the
		// update, so the insert of 2 never runs and the version stays at 1.0.
		task = update(HEAD + "<final><versionid>1.1</versionid></final>\n" + v10 + v11 + "</database_update>\n");
		assertEquals(4, task.getStatus(), task.getLog());
		assertEquals("[3]", Arrays.toString(states(task)));
		assertEquals("1", column("select ID from T"));
		assertEquals("1.0", storedVersion());

		// a version whose date is no date stops the update before any version runs
		task = update(HEAD + "<final><versionid>1.1</versionid></final>\n" + v10 + v11.replace("2024-02-01", "February") + "</database_update>\n");
		// Status 5 and the unchanged version show that no step of 1.1 ran.
		assertEquals(5, task.getStatus(), task.getLog());
		assertEquals("1.0", storedVersion());
	}

	@Test
	void aTaskGroupGoesOnOnlyWhereTheTableExists() throws Exception {
		// A template for one version whose only task checks that the table named by the TABLE
		// param exists; its two placeholders are the version id and the table name.
		String exists = "<action versionid=\"%s\" date=\"2024-02-01\"><taskgroup required=\"yes\"><task class=\""
				+ TableExistsStep.class.getName() + "\"><param name=\"TABLE\">%s</param></task></taskgroup></action>\n";
		// COLORS is created by version 1.0, so the check in 1.1 passes and 1.1 is stored.
		UploadTask task = update(HEAD + "<final><versionid>1.1</versionid></final>\n" + TABLES + String.format(exists, "1.1", "COLORS")
				+ "</database_update>\n");
		assertEquals(2, task.getStatus(), task.getLog());
		assertEquals("1.1", storedVersion());

		// With 1.1 stored only version 1.2 runs. Its table MISSING does not exist, so the update
		// stops with status 4 and the stored version stays 1.1.
		task = update(HEAD + "<final><versionid>1.2</versionid></final>\n" + TABLES + String.format(exists, "1.1", "COLORS")
				+ String.format(exists, "1.2", "MISSING") + "</database_update>\n");
		assertEquals(4, task.getStatus(), task.getLog());
		assertEquals("1.1", storedVersion());
	}
}
