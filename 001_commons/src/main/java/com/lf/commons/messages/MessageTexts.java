package com.lf.commons.messages;

import com.lf.commons.i18n.LocaleId;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.regex.Matcher;

import org.apache.commons.vfs2.FileObject;

/**
 * The messages of one message domain (e.g. <code>DIGEST</code>, with ids such as
 * <code>DIGEST-0012</code>). The messages of a locale are read when first asked for from the
 * file <code>&lt;domain&gt;.conf</code> (a properties text in UTF-8, keyed by id) in the folder of
 * that locale.
 */
public class MessageTexts {

	private final String domain;

	private final Function<LocaleId, FileObject> folders;

	/**
	 * Each locale is read once and kept, including empty results, under the lock of getMessages.
	 */
	private final Map<LocaleId, Properties> messages = new HashMap<LocaleId, Properties>();

	/**
	 * Creates the messages of a domain.
	 * @param domain The message domain, the prefix of the ids
	 * @param folders Gives the folder of the messages of a locale
	 */
	MessageTexts(String domain, Function<LocaleId, FileObject> folders) {
		this.domain = domain;
		this.folders = folders;
	}

	/**
	 * Gets a message.
	 * @param id The message id
	 * @param locale The locale
	 * @param withId Whether the message starts with its id (<code>"DIGEST-0012: ..."</code>)
	 * @return The message, or the id if the locale has no such message
	 */
	public String get(String id, LocaleId locale, boolean withId) {
		String text = getMessages(locale).getProperty(id);
		// A missing message yields its bare id, even when withId is true.
		if (text == null) return id;
		return withId ? id + ": " + text : text;
	}

	/**
	 * Gets a message (same as {@link #get(String, LocaleId, boolean)}).
	 * @param id The message id
	 * @param locale The locale
	 * @param withId Whether the message starts with its id
	 * @return The message, or the id if the locale has no such message
	 */
	public String getText(String id, LocaleId locale, boolean withId) {
		return get(id, locale, withId);
	}

	/**
	 * Gets a message with a place holder replaced.
	 * @param id The message id
	 * @param locale The locale
	 * @param withId Whether the message starts with its id
	 * @param name The regular expression of the place holder, e.g. <code>"(%file%)"</code>
	 * @param value The text put in its place
	 * @return The message
	 */
	public String getReplacing(String id, LocaleId locale, boolean withId, String name, String value) {
		return getReplacingAll(id, locale, withId, new String[] { name }, new String[] { value });
	}

	/**
	 * Gets a message with place holders replaced.
	 * @param id The message id
	 * @param locale The locale
	 * @param withId Whether the message starts with its id
	 * @param names The regular expressions of the place holders
	 * @param values The texts put in their places, one for each place holder
	 * @return The message
	 */
	public String getReplacingAll(String id, LocaleId locale, boolean withId, String[] names, String[] values) {
		String text = get(id, locale, withId);
		// Names are regular expressions applied in order, so a later name can match text put in by
		// an earlier value. quoteReplacement keeps '$' and '\' in values literal, and a null value
		// becomes "null". values needs at least as many entries as names.
		for (int i = 0; i < names.length; i++)
			text = text.replaceAll(names[i], Matcher.quoteReplacement(String.valueOf(values[i])));
		return text;
	}

	/**
	 * Gets the messages of a locale, reading them when first asked for.
	 * @param locale The locale
	 * @return The messages by id, empty if the locale has none
	 */
	synchronized Properties getMessages(LocaleId locale) {
		Properties properties = this.messages.get(locale);
		if (properties == null) {
			properties = new Properties();
			// Any failure, from finding the folder to reading the file, leaves the locale empty
			// rather than failing the call.
			try (InputStream in = this.folders.apply(locale).resolveFile(this.domain + ".conf").getContent().getInputStream()) {
				// The file is read as UTF-8, not as the ISO-8859-1 that Properties.load assumes
				// for byte streams.
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// no messages for this locale: the ids are shown instead
			}
			// The empty result is cached as well, so a missing file is not looked for again.
			this.messages.put(locale, properties);
		}
		return properties;
	}
}
