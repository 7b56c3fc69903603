/*
 * Declares a single accessor that returns an array of column names.
 */
package com.lf.commons.dbupdate;

public interface ColumnNamesHolder {
    String[] getColumnNames();
}
