package com.lf.commons.swing.container;

/**
 * Is told when the user changes the named sets of a {@link SetPanel}.
 */
public interface SetListener {

    /**
     * Called when a set is added, removed or renamed.
     *
     * @param source the panel
     * @param action 1 when a set was added, 2 when one was removed, 3 when one was renamed
     * @param set    the name of the set added, removed or renamed
     * @param param  when adding, the name of the set the new one copies, or null for the defaults;
     *               when renaming, the new name
     */
    void onSetChanged(SetPanel source, int action, String set, String param);
}
