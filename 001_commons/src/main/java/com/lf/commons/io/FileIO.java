package com.lf.commons.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers as the Ant tasks, the support report and the setup panels call them: the ones of
 * {@link FileUtils}, plus temporary files, writing a stream into a file and file names.
 */
public class FileIO extends FileUtils {

	/**
	 * Protected rather than private, so the class can still be extended as it extends FileUtils.
	 */
	protected FileIO() {
	}

	/**
	 * Writes bytes into a file, replacing its content, as {@link #write(String, byte[])}.
	 * @param path The file path
	 * @param data The bytes
	 * @throws IOException If the file cannot be written
	 */
	public static void writeBytes(String path, byte[] data) throws IOException {
		write(path, data);
	}

	/**
	 * Retrieves the path of a file as it is shown to the user, as {@link #getDisplayPath(File)}.
	 * @param file The file
	 * @return The absolute path
	 */
	public static String displayPath(File file) {
		return getDisplayPath(file);
	}

	/**
	 * Retrieves the name of a file without its folder.
	 * @param file The file
	 * @return The name
	 */
	public static String getFileName(File file) {
		return file.getName();
	}

	/**
	 * Creates a new empty file with a unique name in a folder.
	 * @param folder The folder, or null for the system's temporary folder
	 * @param prefix The start of the name, or null for a default one
	 * @param suffix The end of the name, e.g. <code>".jar"</code>
	 * @return The file, or null if it cannot be created
	 */
	public static File createTempFile(File folder, String prefix, String suffix) {
		try {
			// File.createTempFile needs a prefix of at least three characters: a shorter given
			// prefix throws IllegalArgumentException, which is not caught. A null suffix gives
			// ".tmp".
			return File.createTempFile((prefix != null) ? prefix : "tmp", suffix, folder);
		} catch (IOException e) {
			// Failure is reported as null, not as an exception.
			return null;
		}
	}

	/**
	 * Writes a stream into a file, replacing its content. The stream is read to its end and not
	 * closed.
	 * @param path The file path
	 * @param in The stream
	 * @return True if the file was written, false if writing failed
	 */
	public static boolean writeFile(String path, InputStream in) {
		try {
			// Replaces an existing file. A missing parent directory makes the copy fail, which
			// returns false.
			Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
