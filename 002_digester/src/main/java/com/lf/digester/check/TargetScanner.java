package com.lf.digester.check;

import com.lf.commons.tasks.TaskDialog;

import java.io.File;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Collects the target files under a directory for digesting.
 */
public class TargetScanner
{
	private TargetScanner()
	{
	}

	/**
	 * Adds all files under a directory, descending into sub-directories, until the task is
	 * cancelled.
	 *
	 * @param targets the vector the files are added to
	 * @param directory the directory
	 * @param task the task (may be null)
	 */
	public static void collect(Vector targets, File directory, TaskDialog task)
	{
		File[] children = directory.listFiles();
		// listFiles gives null for a path that is not a directory or can't be listed; nothing is
		// added then.
		if (children == null) return;
		for (File child : children)
		{
			// Checked before each child, so a cancel also stops the callers up the recursion;
			// files added before it stay in targets.
			if (task != null && task.isCancelled()) return;
			if (child.isFile()) targets.addElement(child);
			else if (child.isDirectory()) collect(targets, child, task);
		}
	}

	/**
	 * Adds all files under a directory URL, descending into sub-directories, until the task is
	 * cancelled.
	 *
	 * @param targets the vector the file objects are added to
	 * @param directory the directory
	 * @param task the task (may be null)
	 * @throws FileSystemException if a directory can't be listed
	 */
	public static void collect(Vector targets, FileObject directory, TaskDialog task)
			throws FileSystemException
	{
		// A listing failure propagates, leaving whatever was added before it in targets.
		for (FileObject child : directory.getChildren())
		{
			if (task != null && task.isCancelled()) return;
			// Children that are neither files nor folders are skipped.
			if (child.isFile()) targets.addElement(child);
			else if (child.isFolder()) collect(targets, child, task);
		}
	}
}
