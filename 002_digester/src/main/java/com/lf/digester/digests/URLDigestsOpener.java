package com.lf.digester.digests;

import com.lf.commons.dock.files.FileSelection;

import java.io.File;

/**
 * Shows the local copy of a downloaded digest file in the file system window: waits for the window
 * to finish reading the file system, shows it if hidden and selects the file. Runs on its own
 * thread.
 */
public class URLDigestsOpener implements Runnable
{
	protected final DigestBrowserPanel panel;
	protected final FileSelection selector;
	protected final File file;

	/**
	 * Creates the opener.
	 *
	 * @param panel the panel the request comes from
	 * @param selector the file system window
	 * @param file the file to be shown
	 */
	public URLDigestsOpener(DigestBrowserPanel panel, FileSelection selector, File file)
	{
		this.panel = panel;
		this.selector = selector;
		this.file = file;
	}

	@Override
	public void run()
	{
		// The wait comes before the selection.
		showWindow();
		selector.select(file, true);
	}

	/**
	 * Waits for the worker of the file system window, then shows the window if it is hidden; a
	 * window that can't be shown is still asked to select.
	 */
	protected void showWindow()
	{
		try
		{
			// Blocks this thread until the window's worker ends, so the file is selected only
			// after the file system has been read. Any failure, such as an interrupt, just ends
			// the wait.
			selector.getWorkerThread().join();
		}
		catch (Exception ex)
		{
		}
		// Only a window that is not showing and is hidden is shown. A failure to show it is
		// ignored, and the selection still runs.
		if (!selector.isShowing() && selector.isHidden())
		{
			try
			{
				selector.getDock().show(selector);
			}
			catch (Exception ex)
			{
			}
		}
	}
}
