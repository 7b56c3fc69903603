package com.lf.digester.check;

import com.lf.commons.config.Settings;
import com.lf.commons.tasks.TaskDialog;
import com.lf.digester.digests.DigestResult;

import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * Prepares the refresh of digest URLs, as {@link FileDigestTask} does for local digest files.
 */
public class UrlDigestTask extends FileDigestTask
{
	/** The contents of digest URLs read so far (may be null) */
	protected TreeMap urlCache;

	/** The time digest URLs must not be older than (-1: the time of their targets) */
	protected long refreshTimestamp;

	/** Creates a new instance of UrlDigestTask
	 *
	 * @param targets the target URLs chosen (files and directories)
	 * @param subdirs whether sub-directories of chosen directories are scanned
	 * @param formats the formats (modes) of the digest URLs considered
	 * @param verbose whether every step is reported
	 * @param checkOptions the check options (digest file extensions)
	 * @param filters the filters digest URLs pass
	 * @param task the task (may be null)
	 * @param urlCache the contents of digest URLs read so far (may be null)
	 * @param refreshTimestamp the time digest URLs must not be older than (-1: the time of their
	 *        targets)
	 * @param resultText the comment of a digest URL read
	 */
	public UrlDigestTask(Vector targets, boolean subdirs, int[] formats, boolean verbose,
			Settings checkOptions, Vector filters, TaskDialog task, TreeMap urlCache,
			long refreshTimestamp, String resultText)
	{
		super(targets, subdirs, formats, verbose, checkOptions, filters, task, resultText);
		this.urlCache = urlCache;
		this.refreshTimestamp = refreshTimestamp;
	}

	@Override
	protected void scan()
	{
		// Cleared first so repeated scans do not add the same digest URLs again.
		digestFiles.removeAllElements();
		Vector found = new Vector();
		for (Object o : targets)
		{
			FileObject target = (FileObject) o;
			try
			{
				// For a chosen file, only its own folder is scanned, never its sub-folders. A file
				// without a parent is skipped.
				if (target.isFolder()) DigestUtils.collectFiles(found, target, subdirs, task, filters);
				else if (target.getParent() != null) DigestUtils.collectFiles(found, target.getParent(), false, task, filters);
			}
			catch (Exception e)
			{
				// A folder that can't be listed holds no digest URLs to reuse.
			}
		}
		// A file and its folder may both be chosen, so the same digest URL can be found twice.
		// Duplicates are dropped by name, and the first one found is kept.
		Vector unique = new Vector();
		for (Object o : found)
		{
			boolean known = false;
			for (Object u : unique)
			{
				known |= ((FileObject) u).getName().equals(((FileObject) o).getName());
			}
			if (!known) unique.addElement(o);
		}
		add(unique);
	}

	@Override
	protected int read(Object digestFile, Vector read)
	{
		FileObject url = (FileObject) digestFile;
		String[] type = classify(url.getName().getBaseName());
		// Messages are dropped (null), reading has no time limit (-1), and the sources table is
		// thrown away. type[0] must parse as an integer.
		return UrlChecker.check(url, read, new Hashtable(), Integer.parseInt(type[0]), verbose, null,
				type[1], true, true, urlCache, -1L, true, pgpExtensions(), true, resultText).getMode();
	}

	@Override
	protected Object targetOf(DigestResult result)
	{
		return result.getUrl();
	}

	@Override
	protected boolean isTarget(DigestResult result, Object target)
	{
		return result.getUrl() != null && result.getUrl().getName().equals(((FileObject) target).getName());
	}

	@Override
	protected boolean exists(Object file)
	{
		try
		{
			return ((FileObject) file).exists();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	protected long lastModified(Object file)
	{
		try
		{
			return ((FileObject) file).getContent().getLastModifiedTime();
		}
		catch (Exception e)
		{
			// -1 means the time is unknown.
			return -1L;
		}
	}

	@Override
	protected long referenceTime(Object target)
	{
		// A timestamp of 0 or more is used as is. -1 falls back to the target's own time, which is
		// itself -1 when it can't be read.
		return refreshTimestamp >= 0 ? refreshTimestamp : lastModified(target);
	}

	@Override
	protected long length(Object file)
	{
		try
		{
			return ((FileObject) file).getContent().getSize();
		}
		catch (Exception e)
		{
			return -1L;
		}
	}

	@Override
	protected boolean delete(Object file)
	{
		try
		{
			return ((FileObject) file).delete();
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
