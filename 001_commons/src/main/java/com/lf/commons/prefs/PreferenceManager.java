package com.lf.commons.prefs;

/**
 * The manager a {@link PreferenceUnit} is registered with.
 */
public interface PreferenceManager {
}
