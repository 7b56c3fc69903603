package com.lf.commons.jdbc.archive;

import com.lf.commons.db.DbManager;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.statusreport.BuildInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads a backup archive (XML) of a database. Its root holds the elements {@code application}
 * (the program that wrote it), {@code database} (the source database) and {@code tabledata}:
 *
 * <pre>
 * &lt;tabledata&gt;
 *   &lt;table name="COLORS"&gt;
 *     &lt;row&gt;&lt;column name="ID"&gt;1&lt;/column&gt;&lt;column name="NAME"&gt;red&lt;/column&gt;&lt;/row&gt;
 *   &lt;/table&gt;
 * &lt;/tabledata&gt;
 * </pre>
 *
 * An archive is a plain XML file or a ZIP file holding it. The application element has the
 * attributes {@code name}, {@code version}, {@code build}, {@code schema} (schema version) and
 * {@code edition}, the database element {@code connection}, {@code host} and {@code product};
 * a column with an SQL NULL value is left out of its row.
 */
public class ArchiveInfo
{
	private final DatabaseSource source;
	private final Vector tables;
	private final String targetSchema;
	private final boolean readApplication;
	private final boolean readDatabase;
	private final boolean readTableData;

	private Element application = null;
	private Element database = null;
	private Element tableData = null;

	/**
	 * Constructor
	 *
	 * @param source the database the archive is for
	 * @param tables the tables of the database, may be null
	 * @param views the views of the database, may be null
	 * @param columns the columns of the database, may be null
	 * @param sourceSchema the schema the archive was written from, may be null
	 * @param targetSchema the schema to restore into, null for the default one
	 * @param readApplication true to read the application element
	 * @param readDatabase true to read the database element
	 * @param readTableData true to read the table data element
	 * @param options further options, may be null
	 */
	public ArchiveInfo(DatabaseSource source, Vector tables, Vector views, String[] columns, String sourceSchema, String targetSchema,
			boolean readApplication, boolean readDatabase, boolean readTableData, Properties options)
	{
		this.source = source;
		this.tables = tables;
		this.targetSchema = targetSchema;
		this.readApplication = readApplication;
		this.readDatabase = readDatabase;
		this.readTableData = readTableData;
	}

	/**
	 * Read an archive
	 *
	 * @param in the archive
	 * @param params PARAM_ENCODING: the encoding (UTF-8 if not given)
	 */
	public void load(InputStream in, Properties params) throws IOException, JDOMException
	{
		// params must not be null. Without PARAM_ENCODING, UTF-8 is used.
		String encoding = params.getProperty("PARAM_ENCODING", "UTF-8");
		// Decoding through a Reader means this encoding is used, not the one named in the XML
		// declaration.
		Document doc = new SAXBuilder().build(new InputStreamReader(in, encoding));
		Element root = doc.getRootElement();
		// Elements not asked for stay null, and so do elements the archive lacks.
		application = readApplication ? root.getChild("application") : null;
		database = readDatabase ? root.getChild("database") : null;
		tableData = readTableData ? root.getChild("tabledata") : null;
	}

	/**
	 * Read an archive file, plain or zipped
	 *
	 * @param file the archive
	 * @param params PARAM_ENCODING: the encoding (UTF-8 if not given)
	 */
	public void load(File file, Properties params) throws IOException, JDOMException
	{
		try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
		{
			// Mark and reset let the sniff leave the stream at its start. ZIP files begin with
			// "PK". A file shorter than two bytes reads -1 and is parsed as XML.
			in.mark(4);
			boolean zipped = (in.read() == 'P') && (in.read() == 'K');
			in.reset();
			if (!zipped)
			{
				load(in, params);
				return;
			}
			ZipInputStream zip = new ZipInputStream(in);
			// Only the first ZIP entry is read; any further entries are ignored.
			if (zip.getNextEntry() == null) throw new IOException("Empty archive " + file);
			load(zip, params);
		}
	}

	/**
	 * Write an archive of the tables given to the constructor (names in the default schema of the
	 * connected database)
	 *
	 * @param file the archive
	 * @param build the facts of the application that writes it
	 * @param params PARAM_ENCODING: the encoding (UTF-8 if not given); PARAM_ZIP: "true" for a ZIP
	 *            file; PARAM_OVERWRITE: "true" to replace an existing file; PARAM_EDITION: the
	 *            edition of the application
	 */
	public void save(File file, BuildInfo build, Properties params) throws IOException, SQLException
	{
		// Overwrites only when PARAM_OVERWRITE is "true", ignoring case, as parseBoolean reads it.
		if (file.exists() && !Boolean.parseBoolean(params.getProperty("PARAM_OVERWRITE"))) throw new IOException("The file exists: " + file);
		Element root = new Element("backup");
		Element app = new Element("application");
		// String.valueOf writes a missing fact as the text "null" instead of failing.
		app.setAttribute("name", String.valueOf(build.getAppName()));
		app.setAttribute("version", String.valueOf(build.getAppVersion()));
		app.setAttribute("build", String.valueOf(build.getAppBuild()));
		app.setAttribute("schema", String.valueOf(build.getSchemaVersion()));
		app.setAttribute("edition", params.getProperty("PARAM_EDITION", ""));
		root.addContent(app);
		DatabaseMetaData meta = source.getConnection().getMetaData();
		Element db = new Element("database");
		db.setAttribute("connection", new DbManager().getNameResolver(source).resolve(""));
		// If the variable does not resolve, the leftover placeholder is removed and the host is
		// empty.
		db.setAttribute("host", source.resolveVariables("%PARAM_DB_HOST%").replace("%PARAM_DB_HOST%", ""));
		db.setAttribute("product", meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
		root.addContent(db);
		Element data = new Element("tabledata");
		for (Object table : tables)
		{
			Element t = new Element("table");
			t.setAttribute("name", table.toString());
			// The name is quoted by the source so mixed-case or reserved names work. Each table
			// gets its own statement, closed after its rows.
			try (Statement st = source.getConnection().createStatement(); ResultSet rs = st.executeQuery("select * from " + source.quoteName(table.toString())))
			{
				ResultSetMetaData columns = rs.getMetaData();
				while (rs.next())
				{
					Element row = new Element("row");
					// JDBC columns count from 1.
					for (int i = 1; i <= columns.getColumnCount(); i++)
					{
						String value = rs.getString(i);
						// A NULL value leaves its column out, so on reading, a missing column
						// means NULL and an empty text means an empty string.
						if (value != null) row.addContent(new Element("column").setAttribute("name", columns.getColumnName(i)).setText(value));
					}
					t.addContent(row);
				}
			}
			data.addContent(t);
		}
		root.addContent(data);
		// The declared output encoding follows PARAM_ENCODING, so load with the same parameter
		// reads it back.
		XMLOutputter out = new XMLOutputter(Format.getPrettyFormat().setEncoding(params.getProperty("PARAM_ENCODING", "UTF-8")));
		// The whole document is built before the file is opened, so a failing query leaves an
		// existing file untouched.
		try (OutputStream stream = new FileOutputStream(file))
		{
			if (Boolean.parseBoolean(params.getProperty("PARAM_ZIP")))
			{
				ZipOutputStream zip = new ZipOutputStream(stream);
				// The entry takes the file name with its last extension replaced: "backup.zip"
				// gives "backup.xml", and "backup" gives "backup.xml".
				zip.putNextEntry(new ZipEntry(file.getName().replaceFirst("\\.[^.]*$", "") + ".xml"));
				out.output(new Document(root), zip);
				// finish completes the ZIP without closing it; the try block closes the file
				// stream.
				zip.finish();
			}
			else
			{
				out.output(new Document(root), stream);
			}
		}
	}

	/**
	 * Null if the element was not asked for or is missing from the archive.
	 */
	public Element getApplicationElement()
	{
		return application;
	}

	public Element getDatabaseElement()
	{
		return database;
	}

	public Element getTableDataElement()
	{
		return tableData;
	}

	/**
	 * Get the database the archive is for
	 */
	public DatabaseSource getSource()
	{
		return source;
	}

	/**
	 * Get the schema to restore into, null for the default one
	 */
	public String getTargetSchema()
	{
		return targetSchema;
	}
}
