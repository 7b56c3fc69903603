package com.lf.commons.statusreport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Compares two objects field by field.
 */
public final class ObjectComparer
{
  private ObjectComparer ()
  {
  }

  /**
   * Check whether two objects of the same class hold equal values in all their fields (arrays
   * are compared by content)
   *
   * @param a the first object
   * @param b the second object
   * @return true if equal
   */
  public static boolean areEqual (Object a, Object b)
  {
    if ((a == null) || (b == null)) return (a == b);
    // Objects of different classes are never equal, even if one is a subclass of the other.
    if (a.getClass () != b.getClass ()) return (false);
    try
    {
      // The walk goes up through the superclasses, so inherited private fields are compared too.
      // Static fields are skipped, and values inside fields are compared with their own equals.
      for (Class<?> c = a.getClass (); c != null; c = c.getSuperclass ())
      for (Field field : c.getDeclaredFields ())
      {
        if (Modifier.isStatic (field.getModifiers ())) continue;
        field.setAccessible (true);
        if (!Objects.deepEquals (field.get (a), field.get (b))) return (false);
      }
      return (true);
    }
    catch (IllegalAccessException e)
    {
      return (false);
    }
  }
}
