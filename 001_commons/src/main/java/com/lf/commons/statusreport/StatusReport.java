package com.lf.commons.statusreport;

import com.lf.commons.io.DataItem;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ds.TextDataSource;
import com.lf.commons.support.SupportDataPanel;
import com.lf.commons.tasks.PeriodicTask;
import com.lf.commons.tasks.Scheduler;
import com.lf.commons.tasks.TaskManager;
import com.lf.commons.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The description of a status report, <code>statusreport.xml</code>: the version of its format,
 * the build that wrote it, additional properties and one <code>datasource</code> element for each
 * data item of the report, which names its path in the report, its category (messages,
 * attachments, license, logfiles, status, screenshots) and the class that reads it back.
 * Also builds the status facts of an application as data sources.
 */
public class StatusReport
{
  /** The categories in the order of the item types of {@link SupportDataPanel}, from 1 on */
  public static final String[] CATEGORIES = {"messages","attachments","license","logfiles","status","screenshots"};

  /** Name of the status source with the application properties (key = value lines) */
  public static final String SOURCE_PROPERTIES = "Properties";

  /** Name of the status source with the user details (key = value lines) */
  public static final String SOURCE_USER = "User";

  /** Name of the status source with the environment (key = value lines) */
  public static final String SOURCE_ENVIRONMENT = "Environment";

  /** The XML document */
  protected Document document;

  /**
   * Create an empty report to be read with {@link #read(InputStream)}
   */
  public StatusReport ()
  {
    // This document has no root yet, so getRootElement and addEntry fail until read has loaded a
    // report.
    this.document = new Document ();
  }

  /**
   * Create a report
   *
   * @param version the version of the format, e.g. 1.0
   * @param buildInfo the build writing the report, or null
   * @param properties additional properties, or null
   */
  public StatusReport (String version, BuildInfo buildInfo, Properties properties)
  {
    Element root = new Element ("statusreport");
    root.setAttribute ("version", version);
    // Local time without a time zone.
    root.setAttribute ("created", new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss").format (new Date ()));
    if (buildInfo != null)
    {
      Element build = new Element ("build");
      // String.valueOf writes "null" for a missing build fact instead of failing.
      build.setAttribute ("name", String.valueOf (buildInfo.getName ()));
      build.setAttribute ("number", String.valueOf (buildInfo.getBuildNumber ()));
      build.setAttribute ("id", String.valueOf (buildInfo.getBuildId ()));
      build.setText (String.valueOf (buildInfo.getDescription ()));
      root.addContent (build);
    }
    Element props = new Element ("properties");
    if (properties != null)
    {
      // Sorted by name, so the same properties always come out in the same order.
      for (String key : new TreeSet<String> (properties.stringPropertyNames ()))
      {
        props.addContent (new Element ("property").setAttribute ("name", key).setText (properties.getProperty (key)));
      }
    }
    root.addContent (props);
    // Always present, even if empty; addEntry adds its entries below this element.
    root.addContent (new Element ("resources"));
    this.document = new Document (root);
  }

  /**
   * Add the entry of a data item
   *
   * @param path the path of the item in the report, e.g. attachments/1_name
   * @param ds the data item, which is read back by an instance of its class
   * @param category the category, one of {@link #CATEGORIES}
   */
  public void addEntry (String path, DataItem ds, String category)
  {
    Element element = new Element ("datasource");
    element.setAttribute ("path", path);
    element.setAttribute ("category", category);
    element.setAttribute ("class", ds.getClass ().getName ());
    element.setText (ds.getName ());
    this.document.getRootElement ().getChild ("resources").addContent (element);
  }

  /**
   * Write the XML; the stream stays open
   *
   * @param out the stream
   * @param encoding the encoding, e.g. UTF-8
   * @throws IOException if the stream cannot be written
   */
  public void write (OutputStream out, String encoding)
    throws IOException
  {
    new XMLOutputter (Format.getPrettyFormat ().setEncoding (encoding)).output (this.document, out);
    out.flush ();
  }

  /**
   * Read the XML; the stream is read to its end and stays open. No DTD and no external entity
   * is loaded.
   *
   * @param in the stream
   * @throws IOException if the stream cannot be read or holds no XML
   */
  public void read (InputStream in)
    throws IOException
  {
    // The whole stream is buffered in memory before parsing, so it is read to its end even if the
    // XML is broken.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
    byte[] buffer = new byte[4096];
    int count;
    while ((count = in.read (buffer)) != -1) bytes.write (buffer, 0, count);
    SAXBuilder builder = new SAXBuilder ();
    builder.setValidation (false);
    // The external DTD and external entities are turned off before build; setting them afterwards
    // would be too late.
    builder.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    builder.setFeature ("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
    try
    {
      this.document = builder.build (new ByteArrayInputStream (bytes.toByteArray ()));
    }
    catch (JDOMException e)
    {
      // Parse errors come out as IOException, the only checked exception callers handle.
      throw new IOException ("No status report: " + e.getMessage (), e);
    }
  }

  /**
   * Tell whether the XML is a status report of a known format version
   *
   * @return true if valid
   */
  public boolean isValid ()
  {
    // Only the root name and the presence of a version attribute are checked, not the version's
    // value.
    return ((this.document != null) && this.document.hasRootElement () &&
            this.document.getRootElement ().getName ().equals ("statusreport") &&
            (this.document.getRootElement ().getAttributeValue ("version") != null));
  }

  /**
   * Get the XML document
   *
   * @return the document
   */
  public Document getDocument ()
  {
    return (this.document);
  }

  /**
   * Show the data items of an unpacked status report in a panel: the report file and the data
   * files it names, which lie beside it under their paths
   *
   * @param file the report file (statusreport.xml)
   * @param panel the panel
   * @throws Exception if the report or an item cannot be read
   */
  public static void show (File file, SupportDataPanel panel)
    throws Exception
  {
    StatusReport report = new StatusReport ();
    try (InputStream in = new FileInputStream (file))
    {
      report.read (in);
    }
    if (!report.isValid ()) throw new IOException ("No status report: " + file);
    int position = 0;
    for (Element element : XmlUtils.getElements (report.getDocument (), "/statusreport/resources/datasource"))
    {
      // The type is the category's index plus one, matching the item types 1 to 6. An unknown
      // category gives type 0.
      int type = java.util.Arrays.asList (CATEGORIES).indexOf (element.getAttributeValue ("category")) + 1;
      // The class is loaded without running its static initializer, then built with its declared
      // no-argument constructor, which must exist and be accessible.
      DataItem item = Class.forName (element.getAttributeValue ("class"), false, StatusReport.class.getClassLoader ()).asSubclass (DataItem.class)
        .getDeclaredConstructor ().newInstance ();
      OutputStream out = item.getOutputStream ();
      // Each path is resolved against the folder holding the report file.
      try (InputStream in = new FileInputStream (new File (file.getAbsoluteFile ().getParentFile (), element.getAttributeValue ("path"))))
      {
        in.transferTo (out);
      }
      // The data must be complete before finish; the name is set after it.
      item.finish (out);
      item.setName (element.getText ());
      panel.addItem (type, item, position++);
    }
  }

  /**
   * Build the status facts of an application as text sources: its properties, its periodic
   * tasks, its usage, its arguments and the user details, and on request its environment
   *
   * @param properties the application and system properties
   * @param scheduler the scheduler, or null
   * @param taskManager the task manager, or null
   * @param usage the command line usage
   * @param args the command line arguments, or null
   * @param userName the user name, or null
   * @param userEmail the user e-mail address, or null
   * @param userPhone the user phone number, or null
   * @param userComment the user comment, or null
   * @param userCompany the user company, or null
   * @param withEnvironment true to add the environment variables
   * @return the sources
   */
  public static DataSource[] createSources (Properties properties, Scheduler scheduler, TaskManager taskManager,
                                            String usage, String[] args, String userName, String userEmail,
                                            String userPhone, String userComment, String userCompany,
                                            boolean withEnvironment)
  {
    Properties user = new Properties ();
    String[] names = {"name","email","phone","comment","company"};
    String[] values = {userName,userEmail,userPhone,userComment,userCompany};
    // Missing user details are left out rather than written as empty values.
    for (int i = 0; i < names.length; i++) if (values[i] != null) user.setProperty (names[i], values[i]);

    StringBuilder tasks = new StringBuilder ();
    // Both arguments are looked at. Only TaskManager instances list tasks, and a null fails
    // instanceof, so it is skipped.
    for (Scheduler s : new Scheduler[] {scheduler,taskManager})
    {
      if (!(s instanceof TaskManager)) continue;
      TaskManager manager = (TaskManager) s;
      for (String name : manager.getTaskNames ())
      {
        PeriodicTask task = manager.getTask (name);
        if (task != null) tasks.append (name).append (": ").append (task.getDescription ()).append (", every ")
          .append (task.getPeriod ()).append (" s").append (HashUtil.LINE_SEPARATOR);
      }
    }

    // The order is fixed as Properties, Tasks, Usage, Arguments and User, with Environment last
    // when requested. A null usage is written as "null".
    DataSource[] sources = {
      new TextDataSource (SOURCE_PROPERTIES,"text/plain",toText (properties)),
      new TextDataSource ("Tasks","text/plain",tasks.toString ()),
      new TextDataSource ("Usage","text/plain",String.valueOf (usage)),
      new TextDataSource ("Arguments","text/plain",(args != null) ? String.join (HashUtil.LINE_SEPARATOR,args) : ""),
      new TextDataSource (SOURCE_USER,"text/plain",toText (user))
    };
    if (withEnvironment)
    {
      Properties environment = new Properties ();
      // Properties is a Hashtable, so this relies on the environment map holding no null keys or
      // values.
      environment.putAll (System.getenv ());
      // append keeps the DataSource[] component type, which is what makes this cast work.
      sources = (DataSource[]) HashUtil.append (sources,new TextDataSource (SOURCE_ENVIRONMENT,"text/plain",toText (environment)));
    }
    return (sources);
  }

  /**
   * Write properties in the format of a properties file, without the date comment
   */
  private static String toText (Properties properties)
  {
    StringWriter writer = new StringWriter ();
    try
    {
      // Properties.store writes a date comment as the first line even with null comments; a null
      // Properties gives an empty text.
      if (properties != null) properties.store (writer,null);
    }
    catch (IOException e)
    {
      // a string writer does not fail
    }
    // Only that first comment line is removed. Comments in the values cannot match, because store
    // escapes a leading #.
    return (writer.toString ().replaceFirst ("^#.*\\R",""));
  }
}
