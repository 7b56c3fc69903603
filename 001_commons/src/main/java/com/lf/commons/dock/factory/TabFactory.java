package com.lf.commons.dock.factory;

/**
 * Makes the tabs a session tab opens for what it shows; a session unit hands its factory to the
 * session tabs it restores.
 */
public interface TabFactory {
}
