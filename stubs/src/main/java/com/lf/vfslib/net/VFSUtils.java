// Stand-in for the VFS library's helpers (com.lf.vfslib): file object queries on Apache Commons
// VFS 2 that answer a default instead of throwing, display URIs and connection look-ups.
package com.lf.vfslib.net;

import java.io.File;
import java.util.Comparator;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.provider.GenericFileName;

import com.lf.vfslib.core.VFSLibSettings;

/**
 * Helpers for file objects and connections.
 */
public class VFSUtils {

	/** Orders file objects by their names, as Commons VFS compares names. */
	private static final Comparator<FileObject> FILE_OBJECT_COMPARATOR = Comparator.comparing(FileObject::getName);

	/**
	 * Gets a comparator that orders file objects by name; two objects for the same URI compare
	 * as equal.
	 *
	 * @return the comparator
	 */
	public static Comparator<FileObject> getFileObjectComparator() {
		return FILE_OBJECT_COMPARATOR;
	}

	/**
	 * Tells whether a list holds a file object with the same name.
	 *
	 * @param list the file objects
	 * @param file the file object to look for
	 * @return {@code true} if found
	 */
	public static boolean contains(Vector<?> list, FileObject file) {
		for (Object element : list)
			if ((element instanceof FileObject) && (FILE_OBJECT_COMPARATOR.compare((FileObject) element, file) == 0))
				return true;
		return false;
	}

	/**
	 * Resolves a URI with the given manager.
	 *
	 * @param manager the manager
	 * @param uri the URI
	 * @return the file object, or {@code null} if the URI is invalid
	 */
	public static FileObject getURL(VFSFileSystemManager manager, String uri) {
		try {
			return manager.resolveFile(uri);
		} catch (Exception e) {
			log(uri, e);
			return null;
		}
	}

	/**
	 * Tells whether the file object is a file.
	 *
	 * @param file the file object
	 * @param defaultValue the answer if the query fails
	 * @return {@code true} if it is a file
	 */
	public static boolean isFile(FileObject file, boolean defaultValue) {
		try {
			return file.isFile();
		} catch (Exception e) {
			log(file, e);
			return defaultValue;
		}
	}

	/**
	 * Tells whether the URI names a file, by its known type or else by resolving it with the
	 * network manager.
	 *
	 * @param uri the URI
	 * @param defaultValue the answer if the query fails
	 * @return {@code true} if it is a file
	 */
	public static boolean isFile(VFSURI uri, boolean defaultValue) {
		if (uri.getFileType() != null)
			return uri.getFileType() == FileType.FILE;
		FileObject file = getURL(VFSLibSettings.getManagerNetwork(), uri.toString());
		return (file != null) ? isFile(file, defaultValue) : defaultValue;
	}

	/**
	 * Tells whether the file object is a folder.
	 *
	 * @param file the file object
	 * @param defaultValue the answer if the query fails
	 * @return {@code true} if it is a folder
	 */
	public static boolean isDirectory(FileObject file, boolean defaultValue) {
		try {
			return file.isFolder();
		} catch (Exception e) {
			log(file, e);
			return defaultValue;
		}
	}

	/**
	 * Tells whether the URI names a folder, by its known type or else by resolving it with the
	 * network manager.
	 *
	 * @param uri the URI
	 * @param defaultValue the answer if the query fails
	 * @return {@code true} if it is a folder
	 */
	public static boolean isDirectory(VFSURI uri, boolean defaultValue) {
		if (uri.getFileType() != null)
			return uri.getFileType().hasChildren();
		FileObject file = getURL(VFSLibSettings.getManagerNetwork(), uri.toString());
		return (file != null) ? isDirectory(file, defaultValue) : defaultValue;
	}

	/**
	 * Tells whether the file object exists.
	 *
	 * @param file the file object
	 * @param defaultValue the answer if the query fails
	 * @return {@code true} if it exists
	 */
	public static boolean exists(FileObject file, boolean defaultValue) {
		try {
			return file.exists();
		} catch (Exception e) {
			log(file, e);
			return defaultValue;
		}
	}

	/**
	 * Tells whether the file object can be read.
	 *
	 * @param file the file object
	 * @param defaultValue the answer if the query fails
	 * @return {@code true} if readable
	 */
	public static boolean canRead(FileObject file, boolean defaultValue) {
		try {
			return file.isReadable();
		} catch (Exception e) {
			log(file, e);
			return defaultValue;
		}
	}

	/**
	 * Tells whether the file object can be written.
	 *
	 * @param file the file object
	 * @param defaultValue the answer if the query fails
	 * @return {@code true} if writeable
	 */
	public static boolean canWrite(FileObject file, boolean defaultValue) {
		try {
			return file.isWriteable();
		} catch (Exception e) {
			log(file, e);
			return defaultValue;
		}
	}

	/**
	 * Gets the size of a file.
	 *
	 * @param file the file object
	 * @return the size in bytes, or {@code null} if it can't be had
	 */
	public static Long getLength(FileObject file) {
		try {
			return file.getContent().getSize();
		} catch (Exception e) {
			log(file, e);
			return null;
		}
	}

	/**
	 * Gets the size of a file.
	 *
	 * @param file the file object
	 * @param defaultValue the answer if the size can't be had
	 * @return the size in bytes
	 */
	public static long getLength(FileObject file, long defaultValue) {
		Long length = getLength(file);
		return (length != null) ? length : defaultValue;
	}

	/**
	 * Gets the children of a folder.
	 *
	 * @param folder the folder
	 * @return the children
	 * @throws FileSystemException if they can't be listed
	 */
	public static FileObject[] getChildren(FileObject folder) throws FileSystemException {
		return folder.getChildren();
	}

	/**
	 * Gets the children of a folder.
	 *
	 * @param folder the folder
	 * @param defaultValue the answer if they can't be listed
	 * @return the children
	 */
	public static FileObject[] getChildren(FileObject folder, FileObject[] defaultValue) {
		try {
			return folder.getChildren();
		} catch (Exception e) {
			log(folder, e);
			return defaultValue;
		}
	}

	/**
	 * Deletes the contents of a folder, but not the folder.
	 *
	 * @param folder the folder
	 * @throws FileSystemException if a child can't be deleted
	 */
	public static void clearDirectory(FileObject folder) throws FileSystemException {
		for (FileObject child : folder.getChildren())
			child.deleteAll();
	}

	/**
	 * Deletes a file or an empty folder.
	 *
	 * @param file the file object
	 * @return {@code true} if it was deleted
	 * @throws FileSystemException if the deletion fails
	 */
	public static boolean delete(FileObject file) throws FileSystemException {
		return file.delete();
	}

	/**
	 * Tells whether the file system wants the content length set before the content is written.
	 * None of the Commons VFS providers does.
	 *
	 * @param file the file object
	 * @return {@code false}
	 */
	public static boolean isContentLengthRequired(FileObject file) {
		return false;
	}

	/**
	 * Gets the local file that a download of the file object goes to: the file of the same name
	 * in the download folder.
	 *
	 * @param folder the download folder
	 * @param file the file object
	 * @return the local file, or {@code null} if there is no folder or file object
	 */
	public static File getDownloadFile(File folder, FileObject file) {
		if ((folder == null) || (file == null))
			return null;
		return new File(folder, file.getName().getBaseName());
	}

	/**
	 * Gets the URI of a file object for display, without user name and password.
	 *
	 * @param file the file object
	 * @param defaultValue the answer if there is no file object
	 * @return the URI text
	 */
	public static String getDisplayURIWithoutCredentials(FileObject file, String defaultValue) {
		return (file != null) ? stripCredentials(file.getName().getURI(), false) : defaultValue;
	}

	/**
	 * Gets the URI of a file object for display, with the user name but without the password.
	 *
	 * @param file the file object
	 * @param defaultValue the answer if there is no file object
	 * @return the URI text
	 */
	public static String getDisplayURIUsernameOnly(FileObject file, String defaultValue) {
		return (file != null) ? stripCredentials(file.getName().getURI(), true) : defaultValue;
	}

	/**
	 * Removes the password, and unless the user name is kept the user name too, from every
	 * authority in a URI (layered URIs such as {@code zip:ftp://user:pw@host/a.zip!/b} have
	 * several).
	 *
	 * @param uri the URI
	 * @param keepUser {@code true} to keep the user name
	 * @return the URI without the credentials
	 */
	static String stripCredentials(String uri, boolean keepUser) {
		return uri.replaceAll("://([^/@:]*)(:[^/@]*)?@", keepUser ? "://$1@" : "://");
	}

	/**
	 * Finds the connection with the given ID.
	 *
	 * @param manager the manager holding the connections
	 * @param id the ID
	 * @return the connection, or {@code null} if none has the ID
	 */
	public static VFSConnection findVFSConnection(VFSFileSystemManager manager, String id) {
		for (VFSConnection connection : manager.getConnections())
			if (connection.getID("").equals(id))
				return connection;
		return null;
	}

	/**
	 * Finds the connections that lead to the server of a file object: the same protocol, host
	 * and, where the connection names one, port.
	 *
	 * @param manager the manager holding the connections
	 * @param file the file object
	 * @return the connections, maybe none
	 */
	public static VFSConnection[] findVFSConnections(VFSFileSystemManager manager, FileObject file) {
		Vector<VFSConnection> found = new Vector<>();
		FileName name = file.getName();
		if (name instanceof GenericFileName) {
			GenericFileName url = (GenericFileName) name;
			for (VFSConnection connection : manager.getConnections()) {
				String port = connection.getSettings().getProperty("PARAM_PORT", "");
				if (url.getScheme().equalsIgnoreCase(connection.getSettings().getProperty("VAR_PROTOCOL", ""))
					&& url.getHostName().equalsIgnoreCase(connection.getSettings().getProperty("PARAM_HOST", ""))
					&& (port.isEmpty() || port.equals(String.valueOf(url.getPort()))))
					found.add(connection);
			}
		}
		return found.toArray(new VFSConnection[0]);
	}

	/**
	 * Logs a failed query at FINE level.
	 *
	 * @param file the file object or URI
	 * @param e the failure
	 */
	private static void log(Object file, Exception e) {
		VFSLibSettings.getSharedInstance().getLogger().log(Level.FINE, "VFS query failed: " + stripCredentials(String.valueOf(file), false), e);
	}
}
