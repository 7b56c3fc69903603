package com.lf.commons.i18n;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * The texts of one locale, read from a text in UTF-8 (e.g. <code>texts.conf</code>) with one
 * <code>key=text</code> a line: the key is all up to the first <code>=</code>, the text is
 * written as in a properties text (escapes, continued lines); lines starting with <code>#</code>
 * are comments.
 * Class texts are kept under <code>class_name:key</code>; the texts of a component held in a
 * field whose name ends with <code>_I18N</code> under <code>class_name:field_name.property</code>
 * with the properties <code>text</code>, <code>toolTipText</code> and <code>title</code>.
 */
public class TextCatalog {

	/** The field name suffix of components whose texts are localised. */
	private static final String I18N_SUFFIX = "_I18N";

	/** The component properties that are localised. */
	private static final String[] PROPERTIES = { "text", "toolTipText", "title" };

	/**
	 * Keeps texts in load order. A repeated key replaces the text but keeps its first position.
	 */
	private final Map<String, String> entries = new LinkedHashMap<String, String>();

	/**
	 * Creates an empty catalog.
	 */
	public TextCatalog() {
	}

	/**
	 * Removes all texts.
	 */
	public synchronized void clear() {
		this.entries.clear();
	}

	/**
	 * Loads texts and adds them to the catalog.
	 * @param in The stream of the properties text in UTF-8 (not closed)
	 * @throws IOException If the stream cannot be read
	 */
	public synchronized void load(InputStream in) throws IOException {
		// Decodes UTF-8 itself, whereas Properties.load(InputStream) reads ISO-8859-1.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		StringBuilder line = new StringBuilder();
		for (String part = reader.readLine(); part != null; part = reader.readLine()) {
			// Continuation lines lose their leading whitespace, as in a properties text.
			line.append(line.length() > 0 ? part.replaceAll("^\\s+", "") : part);
			// An odd number of trailing backslashes continues the line.
			int backslashes = 0;
			while (backslashes < line.length() && line.charAt(line.length() - 1 - backslashes) == '\\') backslashes++;
			// "a=b\" (one trailing backslash) continues onto the next line. "a=b\\" (two) ends
			// with an escaped backslash and the line is complete. Only the continuing backslash is
			// removed.
			if (backslashes % 2 == 1) {
				line.setLength(line.length() - 1);
				continue;
			}
			String text = line.toString().trim();
			line.setLength(0);
			int separator = text.indexOf('=');
			// The key ends at the first '=', so a key can never contain '='; the value may.
			if (text.isEmpty() || text.startsWith("#") || text.startsWith("!") || separator < 0) continue;
			// The value is unescaped as in a properties text; the key is taken as it is, so it may
			// hold the colon of "class_name:key".
			Properties value = new Properties();
			// Parsing "v=" plus the value lets Properties unescape only the value, so "\n" becomes
			// a newline and ':' or '=' in the value stay as they are.
			value.load(new StringReader("v=" + text.substring(separator + 1)));
			this.entries.put(text.substring(0, separator).trim(), value.getProperty("v"));
		}
	}

	/**
	 * Gets the texts.
	 * @return The texts by key (read-only)
	 */
	public synchronized Map<String, String> getEntries() {
		// Returns a snapshot: later load or clear calls do not change it.
		return Collections.unmodifiableMap(new LinkedHashMap<String, String>(this.entries));
	}

	/**
	 * Gets a text.
	 * @param key The key
	 * @param type The type of the result (a text is a <code>String</code>)
	 * @return The text
	 * @throws MissingResourceException If the catalog has no such text
	 */
	public synchronized Object get(String key, Class type) {
		String text = this.entries.get(key);
		if (text == null) throw new MissingResourceException("Missing text " + key, getClass().getName(), key);
		// Throws ClassCastException unless the type is String or a supertype of it.
		return type.cast(text);
	}

	/**
	 * Localises the components of an object that the given class declares in fields whose names
	 * end with <code>_I18N</code>, with the texts the catalog has for them.
	 * @param object The object holding the components
	 * @param clazz The class declaring the fields
	 * @param levels The number of class levels processed: the class, then its superclasses
	 * @return The number of texts set
	 */
	public int countMatches(Object object, Class clazz, int levels) {
		int count = 0;
		// Counts down one level per class; zero or negative levels process nothing.
		for (Class c = clazz; c != null && c != Object.class && levels > 0; c = c.getSuperclass(), levels--) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.getName().endsWith(I18N_SUFFIX)) continue;
				Object component;
				try {
					// Allows reading private fields. A field that cannot be read, or an object
					// that is not an instance of the class, is skipped.
					field.setAccessible(true);
					component = field.get(object);
				} catch (Exception e) {
					continue;
				}
				if (component == null) continue;
				for (String property : PROPERTIES) {
					String text;
					// Locks only for the lookup, so the component setters below run outside the
					// catalog lock.
					synchronized (this) {
						// The key looks like "pkg.Panel:ok_I18N.text".
						text = this.entries.get(c.getName() + ":" + field.getName() + "." + property);
					}
					if (text == null) continue;
					try {
						// Builds the setter name from the property, e.g. "toolTipText" becomes
						// setToolTipText(String). A missing or failing setter is skipped and not
						// counted.
						Method setter = component.getClass().getMethod(
								"set" + Character.toUpperCase(property.charAt(0)) + property.substring(1), String.class);
						setter.invoke(component, text);
						count++;
					} catch (Exception e) {
						// the component has no such property
					}
				}
			}
		}
		return count;
	}

	/**
	 * Localises the components of an object declared by its own class (same as
	 * {@link #countMatches(Object, Class, int)} with the class of the object).
	 * @param object The object holding the components
	 * @param levels The number of class levels processed
	 * @return The number of texts set
	 */
	public int countObjectMatches(Object object, int levels) {
		return countMatches(object, object.getClass(), levels);
	}

	/**
	 * Counts the texts the catalog has for a class.
	 * @param clazz The class
	 * @param levels The number of class levels counted: the class, then its superclasses
	 * @return The number of texts
	 */
	public synchronized int countClassMatches(Class clazz, int levels) {
		int count = 0;
		for (Class c = clazz; c != null && c != Object.class && levels > 0; c = c.getSuperclass(), levels--) {
			// The trailing colon keeps "a.B" from also counting the keys of "a.B$C".
			String prefix = c.getName() + ":";
			for (String key : this.entries.keySet())
				if (key.startsWith(prefix)) count++;
		}
		return count;
	}
}
