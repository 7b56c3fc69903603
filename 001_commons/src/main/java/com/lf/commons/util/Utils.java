package com.lf.commons.util;

import java.io.File;
import java.util.Locale;

/**
 * Utilities: the members of {@link CommonUtils} plus installation facts.
 */
public class Utils extends CommonUtils {

	protected Utils() {
	}

	/** @return The launcher the program was started by (its installer names it in exe4j.moduleName), or null */
	public static File getInstallFile() {
		// Null when the property is not set, so callers must handle a missing launcher.
		String launcher = System.getProperty("exe4j.moduleName");
		return launcher != null ? new File(launcher) : null;
	}

	/** @return True if the program was installed from the Microsoft Store (its launcher lies in WindowsApps) */
	public static boolean isStoreInstall() {
		File launcher = getInstallFile();
		return Platform.isWindows() && launcher != null
			&& launcher.getAbsolutePath().toLowerCase(Locale.ROOT).contains("\\windowsapps\\");
	}
}
