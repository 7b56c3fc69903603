package com.lf.commons.util;

import java.util.Locale;

/**
 * Facts about the operating system and the installation the program runs from.
 * <p>
 * An installed program is started by its installer-made launcher, which names the
 * installation directory in the system property <code>install4j.appDir</code> and the
 * launcher itself in <code>exe4j.moduleName</code>.
 */
public final class Platform {

	/** The lower case operating system name */
	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	private Platform() {
	}

	/** @return True on Windows */
	public static boolean isWindows() {
		// Checked against the lower-cased name, so "Windows 10" and "Mac OS X" match. A missing
		// os.name matches none of the three.
		return OS.startsWith("windows");
	}

	/** @return True on macOS */
	public static boolean isMac() {
		return OS.startsWith("mac");
	}

	/** @return True on Linux */
	public static boolean isLinux() {
		return OS.startsWith("linux");
	}

	/** @return True if the program runs from its installation (started by its launcher) */
	public static boolean isInstalled() {
		// Only the presence of the property counts, not its value.
		return System.getProperty("install4j.appDir") != null;
	}

	/** @return True if the program can restart itself, which takes its launcher */
	public static boolean canRestart() {
		// Needs both the launcher's directory property and an install file from Utils.
		return isInstalled() && Utils.getInstallFile() != null;
	}
}
