package com.lf.digester.actions;

import com.lf.commons.window.host.HostedUnit;
import com.lf.commons.window.host.UnitHost;
import com.lf.commons.window.host.UnitListener;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.digests.DigestBrowserPanel;

/**
 * Follows the results panel of a generate run: when the panel is closed, it is unregistered from
 * the dialog registry (which stores its state) and the task is let go.
 */
class GenerateResultsListener implements UnitListener {

	/** The task whose results the panel shows. */
	protected DigestGeneratorTask task;

	/** The registry the panel is registered with. */
	protected final DialogRegistry registry;

	/** The results panel. */
	protected final DigestBrowserPanel browserPanel;

	GenerateResultsListener(final DigestGeneratorTask task, final DialogRegistry registry, final DigestBrowserPanel browserPanel) {

		this.task = task;
		this.registry = registry;
		this.browserPanel = browserPanel;
	}

	public void unitBound(final UnitHost host, final String name, final HostedUnit unit) {
	}

	public void unitUnbound(final UnitHost host, final String name, final HostedUnit unit) {

		// Unbinding counts as closing the panel, the same as disposal.
		release();
	}

	public void unitActivated(final HostedUnit unit) {
	}

	public void unitDeactivated(final HostedUnit unit) {
	}

	public void unitShown(final HostedUnit unit) {
	}

	public void unitHidden(final HostedUnit unit) {
	}

	public void unitDisposed(final HostedUnit unit) {

		release();
	}

	/**
	 * Unregisters the panel once and drops the reference to the task.
	 */
	protected synchronized void release() {

		// The task doubles as the released flag. Unbound and disposed can both arrive for the same
		// panel, and only the first call unregisters it.
		if (this.task == null)
			return;

		// This is cleared before unregistering, so a second call waiting on the lock returns at
		// once.
		this.task = null;

		if (this.registry != null)
			this.registry.unregister(this.browserPanel);
	}
}
