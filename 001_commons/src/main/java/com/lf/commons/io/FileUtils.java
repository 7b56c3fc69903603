package com.lf.commons.io;

import org.apache.commons.vfs2.FileContent;
import org.apache.commons.vfs2.FileObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.DosFileAttributes;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File helpers: reading and writing whole files, extensions, sorting, comparing and
 * clearing. {@link FileTools} and {@link FileNames} extend it.
 */
public class FileUtils {

	/**
	 * Protected so that FileTools and FileNames can extend the class; every member is static, so
	 * no instance is needed.
	 */
	protected FileUtils() {
	}

	/**
	 * Writes bytes into a file, replacing its content.
	 * @param path The file path
	 * @param data The bytes
	 * @throws UncheckedIOException If the file cannot be written
	 */
	public static void write(String path, byte[] data) {
		try {
			// With no open options, the file is created if missing and truncated if it exists.
			Files.write(new File(path).toPath(), data);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Reads a whole file.
	 * @param file The file
	 * @return The bytes
	 * @throws UncheckedIOException If the file cannot be read
	 */
	public static byte[] readBytes(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Reads the whole content of a file object.
	 * @param fileObject The file object
	 * @return The bytes
	 * @throws UncheckedIOException If the content cannot be read
	 */
	public static byte[] readBytes(FileObject fileObject) {
		// Both the content and its stream are closed, in reverse order, even when reading fails.
		try (FileContent content = fileObject.getContent(); InputStream in = content.getInputStream()) {
			return in.readAllBytes();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Retrieves the extension of a file name: the text after the last dot of the last name
	 * part.
	 * @param fileName The file name or path
	 * @return The extension without the dot, or null if the name has none
	 */
	public static String getExtension(String fileName) {
		// Both separators are checked so that slash and backslash paths work alike. With neither
		// present, lastIndexOf gives -1 and the whole name is kept, so a dot in a directory name
		// is ignored: "a.b/c" has no extension.
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		// "archive.tar.gz" gives "gz", ".profile" gives "profile", and "name." gives an empty
		// string rather than null.
		return dot >= 0 ? name.substring(dot + 1) : null;
	}

	/**
	 * Retrieves the extension of a file's name.
	 * @param file The file
	 * @return The extension without the dot, or null if the name has none
	 */
	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	/**
	 * Retrieves the extension of a file object's base name.
	 * @param fileObject The file object
	 * @return The extension without the dot, or null if the name has none
	 */
	public static String getExtension(FileObject fileObject) {
		return getExtension(fileObject.getName().getBaseName());
	}

	/**
	 * Brings an extension as a user typed it into plain form: blanks, a leading "*" and leading
	 * dots are removed, e.g. "*.md5" gives "md5".
	 * @param extension The extension
	 * @return The plain extension
	 */
	public static String normalizeExtension(String extension) {
		// Trimming comes first, then one leading match is removed: at most one star, then any
		// number of dots. " *..txt " gives "txt", but "**.x" keeps "*.x".
		return extension.trim().replaceFirst("^[*]?[\\.]*", "");
	}

	/**
	 * Retrieves the path of a file as it is shown to the user.
	 * @param file The file
	 * @return The absolute path
	 */
	public static String getDisplayPath(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * Tells whether a file is inside a directory (at any depth).
	 * @param file The file
	 * @param directory The directory
	 * @return True if the file lies below the directory
	 */
	public static boolean isInside(File file, File directory) {
		String dir = canonical(directory).getPath();
		// The separator is appended so that "/data/abc" is not taken as inside "/data/ab". It also
		// means a directory never counts as inside itself.
		if (!dir.endsWith(File.separator)) dir += File.separator;
		return canonical(file).getPath().startsWith(dir);
	}

	/**
	 * Tells whether two entries name the same file: two files with the same canonical path, or
	 * two file objects with the same name.
	 * @param a The first file or file object
	 * @param b The second file or file object
	 * @return True if both name the same file
	 */
	public static boolean sameFile(Object a, Object b) {
		// Canonical paths resolve "..", "." and links before comparing. A File is never the same
		// as a FileObject.
		if (a instanceof File && b instanceof File) return canonical((File) a).equals(canonical((File) b));
		if (a instanceof FileObject && b instanceof FileObject) return ((FileObject) a).getName().equals(((FileObject) b).getName());
		return false;
	}

	/**
	 * Tells whether a file is a protected operating system file (one with the DOS system
	 * attribute).
	 * @param file The file
	 * @return True if protected
	 */
	public static boolean isProtected(File file) {
		try {
			// Counts as not protected where DOS attributes are unsupported or cannot be read.
			return Files.readAttributes(file.toPath(), DosFileAttributes.class).isSystem();
		} catch (IOException | UnsupportedOperationException ex) {
			return false;
		}
	}

	/**
	 * Makes a file writable.
	 * @param file The file
	 * @param ownerOnly True to make it writable for its owner only
	 * @return True if done
	 */
	public static boolean makeWritable(File file, boolean ownerOnly) {
		return file.setWritable(true, ownerOnly);
	}

	/**
	 * Deletes everything inside a directory.
	 * @param directory The directory
	 * @param deleteDirectory True to delete the directory itself as well
	 * @return True if all was deleted
	 */
	public static boolean clearDirectory(File directory, boolean deleteDirectory) {
		boolean result = true;
		File[] files = directory.listFiles();
		if (files != null) for (File file : files) {
			// A symbolic link to a directory is deleted as a link, not followed, so nothing
			// outside the directory is cleared. If listFiles gives null (not a directory, or an
			// I/O error), nothing inside is touched.
			if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) result &= clearDirectory(file, true);
			else result &= file.delete();
		}
		// The directory's own delete still runs after a child failed; either failure makes the
		// result false.
		return deleteDirectory ? directory.delete() && result : result;
	}

	/**
	 * Sorts files by path.
	 * @param files The files (sorted in place)
	 * @param descending True for descending order
	 * @return The files
	 */
	public static File[] sortFiles(File[] files, boolean descending) {
		// Plain String order, so it is case-sensitive: "B" sorts before "a".
		Comparator<File> order = Comparator.comparing(File::getPath);
		Arrays.sort(files, descending ? order.reversed() : order);
		return files;
	}

	/**
	 * Sorts file objects by their names.
	 * @param fileObjects The file objects (sorted in place)
	 * @param descending True for descending order
	 * @return The file objects
	 */
	public static FileObject[] sortFileObjects(FileObject[] fileObjects, boolean descending) {
		// Uses the natural order of the VFS file names.
		Comparator<FileObject> order = Comparator.comparing(FileObject::getName);
		Arrays.sort(fileObjects, descending ? order.reversed() : order);
		return fileObjects;
	}

	/**
	 * Retrieves the canonical form of a file, or the absolute one if that fails.
	 * @param file The file
	 * @return The canonical file
	 */
	protected static File canonical(File file) {
		try {
			// The absolute fallback does not resolve links or "..", so comparisons may then
			// differ.
			return file.getCanonicalFile();
		} catch (IOException ex) {
			return file.getAbsoluteFile();
		}
	}
}
