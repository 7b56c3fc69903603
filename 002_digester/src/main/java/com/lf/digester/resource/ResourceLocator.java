package com.lf.digester.resource;

/**
 * Anchor for the resources of the application in this package (e.g. deploy.properties,
 * release_notes.xml and the icons), found with ResourceLocator.class.getResource(name).
 */
public final class ResourceLocator
{
  /**
   * Never instantiated; resources are resolved relative to this class's package.
   */
  private ResourceLocator ()
  {
  }
}
