package com.lf.digester.check2;

/**
 * Re-validates a check options panel off the event dispatch thread, because the validation
 * touches the file system and possibly remote file objects.
 */
class EnabledStateUpdater implements Runnable
{
    /** The panel to re-validate. */
    protected final CheckOptionsPanel owner;

    /**
     * @param owner the panel to re-validate
     */
    EnabledStateUpdater( CheckOptionsPanel owner )
    {
        this.owner = owner;
    }

    public void run()
    {
        // This runs on whatever thread executes the task, so updateEnabledState must not assume
        // the event dispatch thread.
        owner.updateEnabledState();
    }
}
