package com.lf.commons.dock.tabs;

import com.lf.commons.dock.Unit;

/**
 * The unit that browses the local file system; other units hand it files to show.
 */
public interface FileBrowser extends Unit {
}
