package com.lf.commons.support.modes;

/**
 * The modes of a session unit, kept in the setting <code>VFSUnitMode</code>.
 */
public final class UnitMode {

    /** The sessions start empty. */
    public static final int MODE_DEFAULT = 0;

    /** The sessions open at the last start are opened again. */
    public static final int MODE_SESSIONS = 1;

    /**
     * The values are stored in settings, so changing one changes the meaning of settings already
     * saved.
     */
    private UnitMode() {
    }
}
