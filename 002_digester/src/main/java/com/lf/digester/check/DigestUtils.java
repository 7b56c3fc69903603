package com.lf.digester.check;

import com.lf.commons.io.FileFilter;
import com.lf.commons.tasks.Task;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Helpers for checking digests: scanning for digest files and comparing digests.
 */
public class DigestUtils
{
	/**
	 * Only static helpers; no instances.
	 */
	private DigestUtils()
	{
	}

	/**
	 * Adds the files of a directory that pass the filters, descending into sub-directories if
	 * asked to. Stops when the task is cancelled.
	 *
	 * @param files the vector the files are added to
	 * @param directory the directory
	 * @param recursive whether sub-directories are scanned
	 * @param task the task (may be null)
	 * @param filters the filters ({@link java.io.FileFilter}s; null: all files pass)
	 */
	public static void collectFiles(Vector files, File directory, boolean recursive, Task task,
			Vector filters)
	{
		File[] children = directory.listFiles();
		// listFiles gives null when the path is no directory or can't be listed. Such a directory
		// adds nothing rather than failing.
		if (children == null) return;
		for (File child : children)
		{
			// Cancellation is checked per child, so files already added stay. Each recursion level
			// returns on its own check.
			if (task != null && task.isCancelled()) return;
			if (child.isDirectory())
			{
				// Without recursion, sub-directories are skipped, not added as entries.
				if (recursive) collectFiles(files, child, true, task, filters);
			}
			else if (child.isFile() && matchesFilters(child, filters))
			{
				files.addElement(child);
			}
		}
	}

	/**
	 * Adds the files of a directory URL that pass the filters, descending into sub-directories if
	 * asked to. Stops when the task is cancelled.
	 *
	 * @param files the vector the file objects are added to
	 * @param directory the directory
	 * @param recursive whether sub-directories are scanned
	 * @param task the task (may be null)
	 * @param filters the filters ({@link FileFilter}s; null: all files pass)
	 * @throws FileSystemException if a directory can't be listed
	 */
	public static void collectFiles(Vector files, FileObject directory, boolean recursive,
			Task task, Vector filters) throws FileSystemException
	{
		// A folder that can't be listed aborts the whole scan with FileSystemException. The File
		// variant skips such a directory instead.
		for (FileObject child : directory.getChildren())
		{
			if (task != null && task.isCancelled()) return;
			if (child.isFolder())
			{
				if (recursive) collectFiles(files, child, true, task, filters);
			}
			else if (child.isFile() && matchesFilters(child, filters))
			{
				files.addElement(child);
			}
		}
	}

	/**
	 * Tells whether a file passes one of the filters.
	 *
	 * @param file the file
	 * @param filters the filters ({@link java.io.FileFilter}s; null: all files pass)
	 * @return true if it passes
	 */
	public static boolean matchesFilters(File file, Vector filters)
	{
		if (filters == null) return true;
		for (Object filter : filters)
		{
			// Every element must be a java.io.FileFilter, or this throws ClassCastException.
			// Filters are ORed, and an empty vector lets nothing pass, unlike null.
			if (((java.io.FileFilter) filter).accept(file)) return true;
		}
		return false;
	}

	/**
	 * Tells whether a file object passes one of the filters.
	 *
	 * @param file the file object
	 * @param filters the filters ({@link FileFilter}s; null: all files pass)
	 * @return true if it passes
	 */
	public static boolean matchesFilters(FileObject file, Vector filters)
	{
		if (filters == null) return true;
		for (Object filter : filters)
		{
			try
			{
				if (((FileFilter) filter).acceptObject(file)) return true;
			}
			catch (FileSystemException e)
			{
				// A filter that fails on the object rejects the file without trying the remaining
				// filters.
				return false;
			}
		}
		return false;
	}

	/**
	 * Compares two digests.
	 *
	 * @param digest the digest calculated
	 * @param expected the digest expected (may be null)
	 * @return true if both are given and equal
	 */
	public static boolean digestsEqual(byte[] digest, byte[] expected)
	{
		// A missing digest never counts as a match, not even when both are missing.
		return digest != null && expected != null && Arrays.equals(digest, expected);
	}
}
