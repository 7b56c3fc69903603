package com.lf.digester.help.eng_US;

/**
 * Anchor of the help deployed for the locale eng_US. Its presence on the class path marks the
 * locale as supported (see Digester.isLocaleSupported).
 */
public final class JarLocator
{
  /**
   * Never instantiated; only the class itself is looked up.
   */
  private JarLocator ()
  {
  }
}
