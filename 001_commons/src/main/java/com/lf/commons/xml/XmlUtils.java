package com.lf.commons.xml;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Selects elements of a JDOM document by an absolute path of element names such as
 * "/statusreport/resources/datasource".
 */
public final class XmlUtils
{
  private XmlUtils ()
  {
  }

  /**
   * Get the elements at a path
   *
   * @param document the document
   * @param path absolute path of element names, starting with the root element
   * @return the elements in document order (empty if none)
   */
  public static List<Element> getElements (Document document, String path)
  {
    List<Element> result = new ArrayList<Element> ();
    // Returns an empty list, never null, for a null document or one without a root.
    if ((document == null) || (!document.hasRootElement ())) return (result);
    // The leading slash is optional: "/a/b/c" and "a/b/c" both give ["a", "b", "c"].
    String[] names = path.replaceFirst ("^/", "").split ("/");
    // The first name must match the root, or nothing is found.
    if (!document.getRootElement ().getName ().equals (names[0])) return (result);
    result.add (document.getRootElement ());
    for (int i = 1; i < names.length; i++)
    {
      List<Element> children = new ArrayList<Element> ();
      // Each step gathers the children with that name from every element of the previous step. So
      // "/r/a/b" collects the b elements under all a elements, in document order.
      for (Element e : result) for (Object child : e.getChildren (names[i])) children.add ((Element) child);
      result = children;
    }
    return (result);
  }

  /**
   * Get the text of the first element at a path
   *
   * @param document the document
   * @param path absolute path of element names
   * @return the text, or null if there is no such element
   */
  public static String getValue (Document document, String path)
  {
    List<Element> elements = getElements (document, path);
    // Only the first match counts; its own text is returned.
    return (elements.isEmpty () ? null : elements.get (0).getText ());
  }
}
