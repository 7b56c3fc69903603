package com.lf.commons.util;

import com.lf.vfslib.core.VFSLibSettings;

/**
 * Releases the memory held by caches.
 */
public final class Caches {

	private Caches() {
	}

	/**
	 * Releases the cached files and unused file systems of the VFS managers, then lets the
	 * garbage collector run.
	 */
	public static void release() {
		// Both managers get the same two steps, cache first. System.gc is only a request to the
		// JVM.
		VFSLibSettings.getManagerNetwork().getFilesCache().close();
		VFSLibSettings.getManagerNetwork().freeUnusedResources();
		VFSLibSettings.getManagerAllProtocols().getFilesCache().close();
		VFSLibSettings.getManagerAllProtocols().freeUnusedResources();
		System.gc();
	}
}
