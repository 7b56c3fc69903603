package com.lf.commons.util;

import com.lf.commons.statusreport.SupportReport;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.awt.Component;

/**
 * Tools of the support menu.
 */
public final class AdminTools {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private AdminTools() {
	}

	/**
	 * Shows the volume discount calculator of the status report tools.
	 * @param parent The parent of the dialog
	 */
	public static void showDiscountCalculator(Component parent) {
		SupportReport.showBasePriceDialog(parent);
	}

	/**
	 * Closes the connections of a VFS manager: its cached files are dropped and the file
	 * systems no longer in use are closed.
	 * @param manager The VFS manager
	 */
	public static void resetConnections(VFSFileSystemManager manager) {
		// The files cache is closed first, then unused resources are freed, in the same order as
		// Caches.release.
		manager.getFilesCache().close();
		manager.freeUnusedResources();
	}
}
