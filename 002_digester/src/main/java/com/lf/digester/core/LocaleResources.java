package com.lf.digester.core;

import com.lf.commons.core.Help;
import com.lf.commons.i18n.LocaleId;

import java.net.URL;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * The folders of the localised resources (text catalogs, messages, licence texts): one folder per
 * locale, named after it (e.g. <code>eng_US</code>), in a resource folder of the class path
 * given as a package name (e.g. <code>com.lf.digester.core.i18n</code>).
 */
public class LocaleResources {

	private LocaleResources() {
	}

	/**
	 * Gets the folder of a locale.
	 * @param i18nPath The resource folder as a package name
	 * @param locale The locale
	 * @param digester The application
	 * @return The folder
	 * @throws IllegalArgumentException If there is no folder for the locale
	 */
	public static FileObject getFolder(String i18nPath, LocaleId locale, Digester digester) {
		// For example, "com.lf.digester.core.i18n" becomes "com/lf/digester/core/i18n/" followed
		// by the locale as text.
		return resolve(i18nPath.replace('.', '/') + "/" + locale);
	}

	/**
	 * Gets the locales that resources are deployed for.
	 * @param i18nPath The resource folder as a package name
	 * @param digester The application
	 * @param check Whether the locales that stand for a deployed locale are listed too (see
	 * {@link LocaleId#getAliases(LocaleId)})
	 * @return The locales, none if the resource folder is missing
	 */
	public static Vector getLocales(String i18nPath, Digester digester, boolean check) {
		Vector<LocaleId> locales = new Vector<LocaleId>();
		// A missing or unreadable resource folder gives an empty list, not an error.
		try {
			// Children whose names do not parse as a locale are skipped.
			for (FileObject child : resolve(i18nPath.replace('.', '/')).getChildren()) {
				LocaleId locale;
				try {
					locale = LocaleId.parse(child.getName().getBaseName());
				} catch (IllegalArgumentException e) {
					continue;
				}
				if (!check) {
					// Each locale is listed once, in the order the children are found.
					if (!locales.contains(locale)) locales.add(locale);
				} else for (LocaleId alias : LocaleId.getAliases(locale))
					if (!locales.contains(alias)) locales.add(alias);
			}
		} catch (IllegalArgumentException | FileSystemException e) {
			// no resources deployed
		}
		return locales;
	}

	private static FileObject resolve(String path) {
		// The leading '/' looks the path up from the class path root, not from this class's
		// package.
		URL url = LocaleResources.class.getResource("/" + path);
		if (url == null) throw new IllegalArgumentException("Missing resource folder " + path);
		try {
			return Help.getFileSystemManager().resolveFile(url.toString());
		} catch (FileSystemException e) {
			// Wrapped so that callers need to handle only IllegalArgumentException.
			throw new IllegalArgumentException("Cannot open resource folder " + path, e);
		}
	}
}
