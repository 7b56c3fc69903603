// Stand-in for the VFS library's file system manager (com.lf.vfslib): the standard Apache
// Commons VFS 2 manager plus the list of named network connections, kept in memory.
package com.lf.vfslib.net;

import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;

/**
 * A Commons VFS file system manager that also holds the named connections.
 */
public class VFSFileSystemManager extends StandardFileSystemManager {

	/** The named connections. */
	private final Vector<VFSConnection> connections = new Vector<>();

	/**
	 * Creates a manager with the standard Commons VFS providers; {@link #init()} loads them.
	 */
	public VFSFileSystemManager() {
		// The default lookup is relative to the subclass, so name the standard list here.
		setConfiguration(StandardFileSystemManager.class.getResource("providers.xml"));
	}

	/**
	 * Gets the named connections. The returned list is the live one: callers add and remove
	 * connections through it.
	 *
	 * @return the connections
	 */
	public Vector<VFSConnection> getConnections() {
		return this.connections;
	}

	/**
	 * Resolves a file as Commons VFS does and hands its file system to the shared client pool.
	 */
	@Override
	public FileObject resolveFile(FileObject baseFile, String uri, FileSystemOptions options) throws FileSystemException {
		FileObject file = super.resolveFile(baseFile, uri, options);
		ClientPool.getSharedInstance().add(file.getFileSystem());
		return file;
	}
}
