package com.lf.commons.resource;

/**
 * Anchor for the resources of the commons library in this package (e.g. the DTD
 * database_update_1_1.dtd), found with ResourceLocator.class.getResource(name).
 */
public final class ResourceLocator
{
  /**
   * Never instantiated; the class only anchors getResource lookups.
   */
  private ResourceLocator ()
  {
  }
}
