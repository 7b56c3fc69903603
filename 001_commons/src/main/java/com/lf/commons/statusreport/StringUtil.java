package com.lf.commons.statusreport;

import com.lf.commons.util.Strings;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers for strings and regular expressions.
 */
public final class StringUtil
{
  private StringUtil ()
  {
  }

  /**
   * Replace every match of a regular expression
   *
   * @param text the text
   * @param regex the regular expression, e.g. "(%name%)"
   * @param replacement the replacement
   * @return the new text
   */
  public static String replaceAll (String text, String regex, String replacement)
  {
    // String.replaceAll treats $ and \ in the replacement as group references and escapes.
    return (text.replaceAll (regex, replacement));
  }

  /**
   * Replace every match of each regular expression by the replacement of the same index
   *
   * @param text the text
   * @param regexes the regular expressions
   * @param replacements the replacements
   * @return the new text
   */
  public static String replaceAll (String text, String[] regexes, String[] replacements)
  {
    // The replacements apply in array order, so each regex sees the output of the ones before it.
    // The replacements must be at least as long as the regexes.
    for (int i = 0; i < regexes.length; i++) text = text.replaceAll (regexes[i], replacements[i]);
    return (text);
  }

  /**
   * Replace every occurrence of a text in a buffer
   *
   * @param buffer the buffer to change
   * @param search the text to replace (not a regular expression)
   * @param replacement the replacement
   */
  public static void replace (StringBuffer buffer, String search, String replacement)
  {
    int index = buffer.indexOf (search);
    while (index >= 0)
    {
      buffer.replace (index, index + search.length (), replacement);
      // The search resumes after the inserted text, so a replacement holding the search text is
      // not replaced again. Replacing "a" with "aa" in "aba" gives "aabaa".
      index = buffer.indexOf (search, index + replacement.length ());
    }
  }

  /**
   * Check whether a regular expression is found in a text
   *
   * @param text the text
   * @param regex the regular expression
   * @return true if found
   */
  public static boolean matchesRegex (String text, String regex)
  {
    // find looks for a match anywhere, not across the whole text; the regex is compiled on every
    // call.
    return ((text != null) && (Pattern.compile (regex).matcher (text).find ()));
  }

  /**
   * Check whether a regular expression compiles
   */
  public static boolean isValidRegex (String regex)
  {
    return (Strings.isValidRegex (regex));
  }

  /**
   * Find all matches of a regular expression
   *
   * @param text the text
   * @param regex the regular expression
   * @return the matched texts in order
   */
  public static Vector<String> findMatches (String text, String regex)
  {
    Vector<String> result = new Vector<String> (0);
    // Zero-length matches add empty strings to the result.
    Matcher matcher = Pattern.compile (regex).matcher (text);
    while (matcher.find ()) result.addElement (matcher.group ());
    return (result);
  }

  /**
   * Check whether a text is null or only whitespace
   */
  public static boolean isBlank (String text)
  {
    return ((text == null) || (text.trim ().isEmpty ()));
  }

  /**
   * Join texts with a separator
   *
   * @param texts the texts
   * @param separator the separator
   * @return the joined text
   */
  public static String join (String[] texts, String separator)
  {
    return (String.join (separator, texts));
  }

  /**
   * Split a text into its lines
   *
   * @param text the text
   * @param encoding the encoding the text was read with
   * @return the lines without their line ends
   */
  public static String[] splitLines (String text, String encoding)
  {
    // \r\n comes first, so it counts as one break. The limit of -1 keeps trailing empty lines,
    // e.g. "a\n" gives ["a", ""].
    return (text.split ("\r\n|\r|\n", -1));
  }

  /**
   * Make a short caption from a menu text, e.g. "Connect..." gives "Connect"
   */
  public static String toCaption (String text)
  {
    if (text == null) return (null);
    // Both three dots and the single ellipsis character are removed, with any whitespace after
    // them.
    return (text.replaceAll ("(\\.\\.\\.|\u2026)\\s*$", "").trim ());
  }
}
