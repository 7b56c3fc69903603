package com.lf.commons.messages;

import com.lf.commons.i18n.LocaleId;

import java.io.File;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Function;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.VFS;

/**
 * The messages of one message domain read from a folder: the messages of a locale are in the
 * file <code>&lt;folder&gt;/&lt;locale&gt;/&lt;domain&gt;.conf</code>, as {@link MessageTexts}
 * reads them. The ids of the messages are their codes.
 */
public class MessageCatalog extends MessageTexts {

	/**
	 * Creates the catalog of a domain.
	 * @param domain The message domain, e.g. <code>DIGEST</code>
	 * @param folder The folder that holds a folder per locale
	 */
	public MessageCatalog(String domain, File folder) {
		// The folder of a locale is named by its toString value.
		super(domain, (locale) -> {
			try {
				return VFS.getManager().toFileObject(new File(folder, locale.toString()));
			} catch (Exception e) {
				// The failure is rethrown unchecked. getMessages catches it, so the locale simply
				// has no messages.
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Creates the catalog of a domain whose folders are found by locale.
	 * @param domain The message domain, e.g. <code>COMMONS</code>
	 * @param folders Gives the folder of the messages of a locale
	 */
	public MessageCatalog(String domain, Function<LocaleId, FileObject> folders) {
		super(domain, folders);
	}

	/**
	 * Tells whether a locale has messages.
	 * @param locale The locale
	 * @return True if it has at least one
	 */
	public boolean hasCodes(LocaleId locale) {
		// This reads and caches the messages, so a locale without a file stays empty for the life
		// of this catalog.
		return !getMessages(locale).isEmpty();
	}

	/**
	 * Gets the codes of the messages of a locale.
	 * @param locale The locale
	 * @return The codes in ascending order
	 */
	public Vector<String> getCodes(LocaleId locale) {
		// TreeSet sorts the codes. stringPropertyNames covers only keys and values that are
		// strings.
		return new Vector<String>(new TreeSet<String>(getMessages(locale).stringPropertyNames()));
	}

	/**
	 * Gets a message, as {@link #get(String, LocaleId, boolean)}.
	 * @param code The code of the message
	 * @param locale The locale
	 * @param withCode Whether the message starts with its code
	 * @return The message, or the code if the locale has no such message
	 */
	public String getMessage(String code, LocaleId locale, boolean withCode) {
		return get(code, locale, withCode);
	}
}
