package com.lf.digester.digests;

import com.lf.commons.dock.files.FileSelection;

import java.io.File;

/**
 * Shows the first of the given digest files in the file system window; a directory is opened.
 */
public class FilesOpener extends URLDigestsOpener
{
	/**
	 * Creates the opener.
	 *
	 * @param panel the panel the request comes from
	 * @param selector the file system window
	 * @param files the files, the first is shown
	 */
	public FilesOpener(DigestBrowserPanel panel, FileSelection selector, File[] files)
	{
		// The array must hold at least one file, and only the first is kept.
		super(panel, selector, files[0]);
	}

	@Override
	public void run()
	{
		showWindow();
		// For a directory the extra true opens it rather than only selecting it.
		if (file.isDirectory())
			selector.select(file, true, true);
		else
			selector.select(file, true);
	}
}
