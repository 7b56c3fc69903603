package com.lf.commons.dialog.dbselect;

import com.lf.commons.dialog.pages.FileSelectionPage;

/**
 * The page that chooses the file defining a database connection: the page after it (the
 * connection set-up) loads the definition from it.
 */
@SuppressWarnings("serial")
public class DatabaseSelectionPage extends FileSelectionPage {
}
