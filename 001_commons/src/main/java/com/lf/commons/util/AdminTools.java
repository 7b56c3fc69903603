package com.lf.commons.util;

import com.lf.vfslib.net.VFSFileSystemManager;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Tools of the support menu. The discount calculator is a stand-in (see there).
 */
public final class AdminTools {

	private AdminTools() {
	}

	/**
	 * Stand-in for the maker's discount calculator, a sales tool that is not part of this
	 * build: it only says so.
	 * @param parent The parent of the message
	 */
	public static void showDiscountCalculator(Component parent) {
		JOptionPane.showMessageDialog(parent, "The discount calculator is not available in this build.",
			"Discount Calculator", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Closes the connections of a VFS manager: its cached files are dropped and the file
	 * systems no longer in use are closed.
	 * @param manager The VFS manager
	 */
	public static void resetConnections(VFSFileSystemManager manager) {
		manager.getFilesCache().close();
		manager.freeUnusedResources();
	}
}
