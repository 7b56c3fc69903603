package com.lf.digester.source;

import com.lf.commons.config.Settings;

/**
 * Restores a profile in a {@link SyncPanel}; runs on its own thread, since
 * {@link SyncPanel#applySettings(Settings)} restores only off the event dispatch thread.
 */
public class SyncTask implements Runnable
{
	protected final SyncPanel owner;
	protected final Settings settings;

	/**
	 * Creates the task.
	 *
	 * @param owner the panel
	 * @param settings the profile
	 */
	public SyncTask(SyncPanel owner, Settings settings)
	{
		this.owner = owner;
		this.settings = settings;
	}

	@Override
	public void run()
	{
		owner.applySettings(settings);
	}
}
