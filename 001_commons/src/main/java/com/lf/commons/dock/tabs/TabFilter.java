package com.lf.commons.dock.tabs;

/**
 * Decides which entries the tabs of a {@link TabGroup} show; a group hands its filters to the
 * tabs it adds.
 */
public interface TabFilter {
}
