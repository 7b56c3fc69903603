package com.lf.commons.io;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * File tools: listing by name pattern, copying, and grouping files by directory. Reading and
 * writing come from {@link FileUtils}.
 */
public class FileTools extends FileUtils {

	/**
	 * Protected so the class can be extended but not instantiated directly.
	 */
	protected FileTools() {
	}

	/**
	 * Lists the entries of a directory whose names match a regular expression in full.
	 * @param directory The directory
	 * @param nameRegex The regular expression for the names
	 * @return The matching entries, sorted by name (empty if the directory cannot be listed)
	 */
	public static File[] list(File directory, String nameRegex) {
		// The whole name must match: ".*\\.txt" matches "a.txt", but "txt" alone matches only a
		// file named "txt".
		File[] files = directory.listFiles((dir, name) -> name.matches(nameRegex));
		// listFiles returns null when the path is not a directory or cannot be read.
		if (files == null) return new File[0];
		// File order is by path name, case-sensitive or not depending on the system.
		Arrays.sort(files);
		return files;
	}

	/**
	 * Copies a directory with everything inside it. Existing files are replaced.
	 * @param source The path of the directory to copy
	 * @param target The path of the copy
	 * @throws IOException If copying fails
	 */
	public static void copyDirectory(String source, String target) throws IOException {
		Path from = new File(source).toPath();
		Path to = new File(target).toPath();
		// Closing the walk releases the directory handles it holds open.
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk visits a directory before its contents, so each parent exists before
			// files are copied into it.
			for (Path path : (Iterable<Path>) paths::iterator) {
				// The source root relativises to an empty path, which maps onto the target itself.
				Path copy = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) Files.createDirectories(copy);
				else Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}

	/**
	 * Copies a file into a directory under its own name. An existing file is replaced.
	 * @param file The path of the file
	 * @param directory The path of the directory
	 * @throws IOException If copying fails
	 */
	public static void copyToDirectory(String file, String directory) throws IOException {
		Path from = new File(file).toPath();
		// The target directory must already exist, or the copy fails.
		Files.copy(from, new File(directory).toPath().resolve(from.getFileName()), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Puts the elements of an array into a new vector.
	 * @param array The array (null gives an empty vector)
	 * @return The vector
	 */
	public static Vector toVector(Object[] array) {
		// The vector holds its own copy of the elements, so later changes to the array do not
		// reach it.
		return array != null ? new Vector(Arrays.asList(array)) : new Vector(0);
	}

	/**
	 * Groups files by their directories.
	 * @param files The files
	 * @return The files of each directory (absolute directory → vector of files)
	 */
	public static Hashtable groupFilesByParent(Vector files) {
		Hashtable<File, Vector> result = new Hashtable<>();
		for (Object file : files) {
			// Made absolute first so that a bare name like "a.txt" gets the working directory as
			// its parent rather than null, which Hashtable rejects.
			File parent = ((File) file).getAbsoluteFile().getParentFile();
			result.computeIfAbsent(parent, key -> new Vector(0)).addElement(file);
		}
		return result;
	}

	/**
	 * Groups file objects by their parent folders.
	 * @param fileObjects The file objects
	 * @return The file objects of each folder (folder → vector of file objects), in folder order
	 * @throws UncheckedIOException If a parent cannot be resolved
	 */
	public static TreeMap groupUrlsByParent(Vector fileObjects) {
		// FileObject is Comparable, which gives the folder order.
		TreeMap<FileObject, Vector> result = new TreeMap<>();
		for (Object fileObject : fileObjects) {
			try {
				FileObject parent = ((FileObject) fileObject).getParent();
				result.computeIfAbsent(parent, key -> new Vector(0)).addElement(fileObject);
			} catch (FileSystemException ex) {
				// Rethrown unchecked; the first parent that cannot be resolved stops the grouping.
				throw new UncheckedIOException(ex);
			}
		}
		return result;
	}
}
