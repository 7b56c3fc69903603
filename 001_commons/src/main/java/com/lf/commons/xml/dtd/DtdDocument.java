package com.lf.commons.xml.dtd;

import com.lf.commons.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * An XML document checked against a DTD. The document names the DTD in its DOCTYPE by file name;
 * that name is read from the DTD given here.
 */
public class DtdDocument
{
  /**
   * Only the file name after the last '/' of this URL's path is matched against the DOCTYPE system
   * id.
   */
  private final URL dtd;
  private final String rootElement;

  private Document document = null;
  private boolean valid = false;

  /**
   * Constructor
   *
   * @param dtd the DTD
   * @param rootElement the name of the root element
   */
  public DtdDocument (URL dtd, String rootElement)
  {
    this.dtd = dtd;
    this.rootElement = rootElement;
  }

  /**
   * Read the document. A well-formed document that does not follow the DTD is loaded, but not
   * valid.
   *
   * @param in the stream to read from
   * @throws IOException if the stream cannot be read
   * @throws JDOMException if the document is not well-formed
   */
  public synchronized void read (InputStream in) throws IOException, JDOMException
  {
    // Reset first, so a read that throws leaves nothing loaded and isValid() false.
    this.document = null;
    this.valid = false;
    // The stream is read once into memory because it may be parsed twice: first with validation,
    // then without.
    byte[] data = in.readAllBytes ();
    try
    {
      this.document = this.createBuilder (true).build (new ByteArrayInputStream (data));
      // Valid needs both a validating parse without error and a root element of the expected name.
      this.valid = this.document.getRootElement ().getName ().equals (this.rootElement);
    }
    catch (JDOMException e)
    {
      e.printStackTrace ();
      // A second JDOMException here means the input is not well-formed; it propagates and document
      // stays null.
      this.document = this.createBuilder (false).build (new ByteArrayInputStream (data));
    }
  }

  private SAXBuilder createBuilder (boolean validate)
  {
    SAXBuilder builder = new SAXBuilder (validate);
    String dtdPath = this.dtd.getPath ();
    // For example, a path "/dtd/database_update_1_1.dtd" gives "database_update_1_1.dtd".
    String dtdName = dtdPath.substring (dtdPath.lastIndexOf ('/') + 1);
    // A system id ending in the DTD's file name gets the given DTD; every other external entity
    // resolves to empty input.
    builder.setEntityResolver ((publicId, systemId) ->
      ((systemId != null) && (systemId.endsWith (dtdName))) ? new InputSource (this.dtd.openStream ())
        : new InputSource (new ByteArrayInputStream (new byte[0])));
    return (builder);
  }

  /**
   * Check whether a document is loaded
   */
  public boolean isLoaded ()
  {
    return (this.document != null);
  }

  /**
   * Check whether the loaded document follows the DTD
   */
  public boolean isValid ()
  {
    return ((this.document != null) && (this.valid));
  }

  /**
   * Select the elements at an absolute path of element names, e.g. "/database_update/action"
   *
   * @param path the path
   * @return the elements
   */
  public List<Element> selectNodes (String path)
  {
    return (XmlUtils.getElements (this.document, path));
  }

  /**
   * Select the text of the first element at an absolute path of element names
   *
   * @param path the path
   * @return the text, or null
   */
  public String selectText (String path)
  {
    return (XmlUtils.getValue (this.document, path));
  }
}
