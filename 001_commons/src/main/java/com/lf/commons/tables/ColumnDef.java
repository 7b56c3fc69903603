package com.lf.commons.tables;

/**
 * The definition of a column of a {@link TablePanel}: its title, its id and whether the user can
 * resize it.
 */
public class ColumnDef {

    /** The title shown in the header. */
    public final String title;

    /** The id by which the column is addressed. */
    public final String id;

    /** Whether the user can resize the column. */
    public final boolean resizable;

    /**
     * Defines a column.
     *
     * @param title     the title shown in the header
     * @param id        the id by which the column is addressed
     * @param resizable whether the user can resize the column
     */
    public ColumnDef(String title, String id, boolean resizable) {
        this.title = title;
        // The id, not the title, keys the stored widths and the lookups of TablePanel, so titles
        // can change with the language.
        this.id = id;
        this.resizable = resizable;
    }
}
