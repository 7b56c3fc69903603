// Stand-in for the VFS library's client pool (com.lf.vfslib): Apache Commons VFS 2 keeps the
// clients inside its file systems, so the pool records the remote file systems in use.
package com.lf.vfslib.net;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * The shared pool of the remote file systems (and so of their clients) opened by the manager.
 */
public class ClientPool {

	/** The shared instance. */
	private static final ClientPool SHARED = new ClientPool();

	/** The remote file systems; closed ones drop out once the manager lets go of them. */
	private final Set<FileSystem> fileSystems = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	/**
	 * Gets the shared instance.
	 *
	 * @return the shared pool
	 */
	public static ClientPool getSharedInstance() {
		return SHARED;
	}

	/**
	 * Records a file system if it is a remote one (its root has a host).
	 *
	 * @param fileSystem the file system
	 */
	void add(FileSystem fileSystem) {
		if (fileSystem.getRootName() instanceof GenericFileName)
			this.fileSystems.add(fileSystem);
	}

	/**
	 * Prints the open clients, one per remote file system, without credentials.
	 */
	public void debugPrint() {
		FileSystem[] list;
		synchronized (this.fileSystems) {
			list = this.fileSystems.toArray(new FileSystem[0]);
		}
		System.out.println("VFS clients: " + list.length);
		for (FileSystem fileSystem : list)
			System.out.println("  " + VFSUtils.stripCredentials(fileSystem.getRootURI(), false));
	}
}
