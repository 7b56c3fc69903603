package com.lf.digester.digests;

import com.lf.commons.dock.vfs.FileObjectSelectionImpl;
import com.lf.commons.window.host.UnitHost;
import com.lf.vfslib.net.VFSUtils;

import org.apache.commons.vfs2.FileObject;

/**
 * Shows the first of the given digest URLs in its session of the network window: shows the window
 * if hidden, selects the session and then the URL; a folder is opened. Runs on its own thread.
 */
public class URLsOpener implements Runnable
{
	protected final DigestBrowserPanel panel;
	protected final FileObjectSelectionImpl selection;
	protected final FileObject[] urls;

	/**
	 * Creates the opener.
	 *
	 * @param panel the panel the request comes from
	 * @param selection the session connected to the URLs
	 * @param urls the URLs, the first is shown
	 */
	public URLsOpener(DigestBrowserPanel panel, FileObjectSelectionImpl selection, FileObject[] urls)
	{
		this.panel = panel;
		this.selection = selection;
		this.urls = urls;
	}

	@Override
	public void run()
	{
		// The window hosting the session is shown first if needed. A failure to show it is
		// ignored.
		UnitHost host = selection.getHostUnit();
		if (!host.isShowing() && host.isHidden())
		{
			try
			{
				host.getDock().show(host);
			}
			catch (Exception ex)
			{
			}
		}
		// The session must be the selected one before its URL is selected in it.
		host.select(selection);

		// Only the first URL is used, so the array must not be empty. A folder is opened rather
		// than only selected.
		if (VFSUtils.isDirectory(urls[0], false))
			selection.select(urls[0], true, true);
		else
			selection.select(urls[0], true);
	}
}
