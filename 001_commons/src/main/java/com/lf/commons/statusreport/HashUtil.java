package com.lf.commons.statusreport;

import java.awt.Desktop;
import java.lang.reflect.Array;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Small helpers for arrays, tables, sizes, build kinds and logging.
 */
public final class HashUtil
{
  /** The line separator of this platform */
  public static final String LINE_SEPARATOR = System.lineSeparator ();

  private HashUtil ()
  {
  }

  /**
   * Append an element to an array
   *
   * @param array the array
   * @param element the element to append
   * @return a new array of the same component type with the element at its end
   */
  public static Object[] append (Object[] array, Object element)
  {
    // The result takes the runtime component type of the given array, so it can be cast back, e.g.
    // to DataSource[]. An element not assignable to that type throws ArrayStoreException.
    Object[] result = (Object[]) Array.newInstance (array.getClass ().getComponentType (), array.length + 1);
    System.arraycopy (array, 0, result, 0, array.length);
    result[array.length] = element;
    return (result);
  }

  /**
   * Null-safe comparison of two objects
   *
   * @return true if both are null or equal
   */
  public static boolean isEqual (Object a, Object b)
  {
    // Two nulls count as equal; a null and a non-null object never do.
    return ((a == null) ? (b == null) : a.equals (b));
  }

  /**
   * Check whether an array of names contains a name
   *
   * @param name the name to look for
   * @param names the names, may be null
   * @return true if found
   */
  public static boolean contains (String name, String[] names)
  {
    if (names == null) return (false);
    // A null name matches a null entry in the array.
    for (String s : names) if (isEqual (name, s)) return (true);
    return (false);
  }

  /**
   * Find the key under which a value is stored
   *
   * @param table the table
   * @param value the value
   * @return the first key whose value equals the given one, or null
   */
  public static Object lookup (Hashtable table, Object value)
  {
    // Hashtable enumeration order is unspecified, so with duplicate values the key returned is any
    // one of them.
    for (Enumeration e = table.keys (); e.hasMoreElements (); )
    {
      Object key = e.nextElement ();
      // A Hashtable holds no null values, so looking up null always gives null.
      if (isEqual (table.get (key), value)) return (key);
    }
    return (null);
  }

  /**
   * Parse a size such as "512", "64K", "5M" or "1G" (powers of 1024)
   *
   * @param size the size text
   * @return the size in bytes
   * @throws NumberFormatException if the text is no size
   */
  public static long parseSize (String size)
  {
    String s = size.trim ().toUpperCase ();
    // A trailing B is dropped first, so "64KB" and "64K" read alike; "B" alone leaves an empty
    // text, which throws NumberFormatException.
    if (s.endsWith ("B")) s = s.substring (0, s.length () - 1);
    // Shift is the unit's index in "KMGT", or -1 for a bare number; an empty text looks up a
    // space, which gives -1.
    int shift = "KMGT".indexOf (s.isEmpty () ? ' ' : s.charAt (s.length () - 1));
    if (shift >= 0) s = s.substring (0, s.length () - 1).trim ();
    // Each unit step is 10 bits. "64K" gives 64 << 10 = 65536, "5M" gives 5 << 20 = 5242880, and
    // "512" with shift -1 gives 512 << 0 = 512.
    return (Long.parseLong (s) << (10 * (shift + 1)));
  }

  /**
   * Open an URL in the browser of the desktop
   *
   * @param url the URL
   */
  public static void openUrl (String url)
  {
    try
    {
      // Any failure, such as a bad URI or no desktop browse support, is only printed; callers get
      // no signal.
      Desktop.getDesktop ().browse (new URI (url));
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }
  }

  /**
   * Get a prefix for log lines that names the calling class and method
   *
   * @param withLine if true the line number is appended
   * @return the prefix, e.g. "EditorTab.setMenuItems"
   */
  public static String getLogPrefix (boolean withLine)
  {
    StackTraceElement[] trace = new Throwable ().getStackTrace ();
    if (trace.length < 2) return ("");
    // Index 0 is this method itself, because the Throwable is created here; index 1 is its caller.
    StackTraceElement caller = trace[1];
    String name = caller.getClassName ();
    String prefix = name.substring (name.lastIndexOf ('.') + 1) + '.' + caller.getMethodName ();
    return (withLine ? prefix + ':' + caller.getLineNumber () : prefix);
  }

  /**
   * Check whether this is a snapshot build (the version of the commons package says SNAPSHOT)
   */
  public static boolean isSnapshotBuild ()
  {
    // The implementation version comes from the jar manifest and is null when running outside a
    // jar that names one, so both build checks give false there.
    String version = HashUtil.class.getPackage ().getImplementationVersion ();
    return ((version != null) && (version.toUpperCase ().contains ("SNAPSHOT")));
  }

  /**
   * Check whether this is a preview build (the version of the commons package says PREVIEW)
   */
  public static boolean isPreviewBuild ()
  {
    String version = HashUtil.class.getPackage ().getImplementationVersion ();
    return ((version != null) && (version.toUpperCase ().contains ("PREVIEW")));
  }
}
