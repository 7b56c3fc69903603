// Stand-in for the VFS library's settings class (com.lf.vfslib): holds the shared file system
// manager, built on Apache Commons VFS 2, and the logger of the VFS code.
package com.lf.vfslib.core;

import java.util.logging.Logger;

import org.apache.commons.vfs2.FileSystemException;

import com.lf.vfslib.net.VFSFileSystemManager;

/**
 * The shared settings of the VFS library: the file system manager and the logger.
 */
public class VFSLibSettings {

	/** The shared instance. */
	private static final VFSLibSettings SHARED = new VFSLibSettings();

	/** The shared manager, created on first use. */
	private static VFSFileSystemManager manager;

	/** The logger of the VFS code. */
	private Logger logger = Logger.getLogger("com.lf.vfslib");

	/**
	 * Gets the shared instance.
	 *
	 * @return the shared settings
	 */
	public static VFSLibSettings getSharedInstance() {
		return SHARED;
	}

	/**
	 * Gets the manager for network files. It is the standard Commons VFS manager, so it
	 * resolves local files and every other scheme Commons VFS offers as well.
	 *
	 * @return the shared manager
	 */
	public static synchronized VFSFileSystemManager getManagerNetwork() {
		if (manager == null) {
			try {
				VFSFileSystemManager created = new VFSFileSystemManager();
				created.init();
				manager = created;
			} catch (FileSystemException e) {
				throw new IllegalStateException(e);
			}
		}
		return manager;
	}

	/**
	 * Gets the manager for all protocols, which is the same standard manager as the network one.
	 *
	 * @return the shared manager
	 */
	public static VFSFileSystemManager getManagerAllProtocols() {
		return getManagerNetwork();
	}

	/**
	 * Gets the logger of the VFS code.
	 *
	 * @return the logger
	 */
	public Logger getLogger() {
		return this.logger;
	}

	/**
	 * Sets the logger of the VFS code.
	 *
	 * @param logger the logger
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
}
