package com.lf.commons.xml;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes JDOM elements as text.
 */
public final class XmlSerializer
{
  private XmlSerializer ()
  {
  }

  /**
   * Serialize an element
   *
   * @param element the element, may be null
   * @param encoding the encoding named in the format
   * @param format the format, null for an indented one
   * @return the XML text, or "null" for no element
   */
  public static String serialize (Element element, String encoding, Format format)
  {
    // A null element gives the four-letter text "null", not a null reference.
    if (element == null) return ("null");
    Format f = (format != null) ? format : Format.getPrettyFormat ();
    // setEncoding changes the format object itself, so a format passed in keeps this encoding
    // afterwards.
    return (new XMLOutputter (f.setEncoding (encoding)).outputString (element));
  }
}
