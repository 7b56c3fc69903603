package com.lf.digester.generate;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Validates the mapping name of the generate page while it is typed. From the first key on,
 * an invalid name is marked.
 */
class NameKeyListener extends KeyAdapter {
    /** The page. */
    final GenerateOptionsPanel owner;

    /**
     * @param owner the page
     */
    NameKeyListener(final GenerateOptionsPanel owner) {
        this.owner= owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // Each released key raises the count, so the page marks an invalid name from the first key
        // on. The name is then revalidated after every key.
        this.owner.validationPasses++;
        this.owner.refreshState();
    }
}
