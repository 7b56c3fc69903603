package com.lf.commons.statusreport;

/**
 * Joins texts with a separator.
 */
public class TextJoiner
{
  private final String separator;
  private final StringBuilder buffer = new StringBuilder ();
  private boolean empty = true;

  /**
   * Constructor
   *
   * @param separator the separator put between two texts
   */
  public TextJoiner (String separator)
  {
    this.separator = separator;
  }

  /**
   * Add a text
   *
   * @param text the text
   * @return this joiner
   */
  public TextJoiner add (String text)
  {
    // The flag, not the buffer length, decides the separator, so an empty text still counts.
    // add("") then add("b") with "," gives ",b".
    if (!this.empty) this.buffer.append (this.separator);
    this.buffer.append (text);
    this.empty = false;
    return (this);
  }

  @Override
  public String toString ()
  {
    return (this.buffer.toString ());
  }
}
