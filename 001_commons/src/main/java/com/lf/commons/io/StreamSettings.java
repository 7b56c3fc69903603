package com.lf.commons.io;

import org.apache.commons.vfs2.FileObject;

import java.io.File;
import java.net.URLConnection;

import javax.swing.filechooser.FileSystemView;

/**
 * The I/O settings of the program: whether output streams are buffered. It is the
 * {@link Logger} handed to file checkers, and names file types as the system does.
 */
public class StreamSettings implements Logger {

	/** The shared settings */
	private static final StreamSettings instance = new StreamSettings();

	/** True if output streams are buffered */
	private volatile boolean buffered = true;

	/**
	 * Protected so that subclasses are possible; getInstance always returns the one shared
	 * instance.
	 */
	protected StreamSettings() {
	}

	/** @return The shared settings */
	public static StreamSettings getInstance() {
		return instance;
	}

	/**
	 * Sets whether output streams are buffered.
	 * @param buffered True for buffered output streams
	 */
	public void setBuffered(boolean buffered) {
		// The field is volatile, so a change made on one thread is seen on others.
		this.buffered = buffered;
	}

	/**
	 * Names the type of a file as the system does, else by the content type its name suggests.
	 * @param file The file
	 * @return The type name (null if unknown)
	 */
	@Override
	public String getTypeName(File file) {
		// The system's description comes first. The fallback is a MIME type such as "text/plain",
		// guessed from the name alone, and may also be null.
		String name = FileSystemView.getFileSystemView().getSystemTypeDescription(file);
		return name != null ? name : URLConnection.guessContentTypeFromName(file.getName());
	}

	/**
	 * Names the type of a file object by the content type its name suggests.
	 * @param fileObject The file object
	 * @return The type name (null if unknown)
	 */
	@Override
	public String getTypeName(FileObject fileObject) {
		// Only the base name is used, so no content is read and remote files are not contacted.
		return URLConnection.guessContentTypeFromName(fileObject.getName().getBaseName());
	}
}
