package com.lf.digester.check2;

import com.lf.digester.core.DialogRegistry;
import com.lf.digester.digests.DigestBrowserPanel;
import com.lf.commons.window.host.HostedUnit;
import com.lf.commons.window.host.UnitHost;
import com.lf.commons.window.host.UnitListener;

/**
 * Follows the results panel of a check: when the panel is closed, it is unregistered from the
 * dialog registry (which stores its state) and the checker's results are let go.
 */
class ResultListener implements UnitListener
{
    /** The checker whose results the panel shows. */
    protected DigestChecker checker;
    /** The registry the panel is registered with. */
    protected final DialogRegistry dialogRegistry;
    /** The results panel. */
    protected final DigestBrowserPanel resultsPanel;

    /**
     * @param checker the checker whose results the panel shows
     * @param dialogRegistry the registry the panel is registered with
     * @param resultsPanel the results panel
     */
    ResultListener( DigestChecker checker, DialogRegistry dialogRegistry, DigestBrowserPanel resultsPanel )
    {
        this.checker = checker;
        this.dialogRegistry = dialogRegistry;
        this.resultsPanel = resultsPanel;
    }

    public void unitBound( UnitHost host, String name, HostedUnit unit )
    {
        // Nothing to do
    }

    public void unitUnbound( UnitHost host, String name, HostedUnit unit )
    {
        // A panel may be unbound and later disposed; release ignores the second call.
        release();
    }

    public void unitActivated( HostedUnit unit )
    {
        // Nothing to do
    }

    public void unitDeactivated( HostedUnit unit )
    {
        // Nothing to do
    }

    public void unitShown( HostedUnit unit )
    {
        // Nothing to do
    }

    public void unitHidden( HostedUnit unit )
    {
        // Nothing to do
    }

    public void unitDisposed( HostedUnit unit )
    {
        release();
    }

    /**
     * Unregisters the panel once and drops the reference to the checker.
     */
    protected synchronized void release()
    {
        // Unbinding and disposal both end here, maybe both for the same panel. Clearing the
        // checker under the lock means only the first call unregisters the panel and stores its
        // state.
        if(checker == null) return;
        checker = null;
        // Without a registry the checker is still let go; only nothing is unregistered.
        if(dialogRegistry != null)
            dialogRegistry.unregister( resultsPanel );
    }
}
