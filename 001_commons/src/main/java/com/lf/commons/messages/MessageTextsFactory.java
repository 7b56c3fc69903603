package com.lf.commons.messages;

import com.lf.commons.i18n.LocaleId;

import java.util.function.Function;

import org.apache.commons.vfs2.FileObject;

/**
 * Creates the messages of a message domain.
 */
public class MessageTextsFactory {

	private MessageTextsFactory() {
	}

	/**
	 * Creates the messages of a domain.
	 * @param domain The message domain, the prefix of the ids (e.g. <code>DIGEST</code>)
	 * @param folders Gives the folder of the messages of a locale
	 * @return The messages
	 */
	public static MessageTexts create(String domain, Function<LocaleId, FileObject> folders) {
		// The constructor is package-private, so code outside this package gets instances here or
		// through MessageCatalog.
		return new MessageTexts(domain, folders);
	}
}
