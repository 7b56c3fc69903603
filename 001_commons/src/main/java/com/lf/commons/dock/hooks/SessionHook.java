package com.lf.commons.dock.hooks;

/**
 * Hears the sessions of a session unit; the unit hands its hooks to every session tab.
 */
public interface SessionHook {
}
