package com.lf.commons.jdbc.archive;

import com.lf.commons.jdbc.DatabaseSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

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
 */
public class ArchiveInfo
{
	private final DatabaseSource source;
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
		String encoding = params.getProperty("PARAM_ENCODING", "UTF-8");
		Document doc = new SAXBuilder().build(new InputStreamReader(in, encoding));
		Element root = doc.getRootElement();
		application = readApplication ? root.getChild("application") : null;
		database = readDatabase ? root.getChild("database") : null;
		tableData = readTableData ? root.getChild("tabledata") : null;
	}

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
