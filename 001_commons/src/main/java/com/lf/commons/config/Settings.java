package com.lf.commons.config;

import com.lf.commons.settings.SettingsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The key/value store of settings, options and preferences. Values are kept as given and are
 * converted on reading to the type asked for: strings, string arrays (stored one element a line),
 * byte arrays (stored as Base64), nested settings (stored as their own text) and every type that
 * has a static <code>valueOf(String)</code> or <code>parse(String)</code> method or a constructor
 * taking a string. Settings are loaded from and stored to the properties text format.
 */
public class Settings implements SettingsStore {

	/** The values by key, in the order they were first set. */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** The compression of the stored form, or null for plain text. */
	private String compression;

	/**
	 * Creates an empty settings instance.
	 */
	public Settings() {
	}

	// == Reading ==

	/**
	 * Gets a value converted to the given type.
	 * @param key The key
	 * @param type The type of the result
	 * @return The value, or null if the key is not set
	 */
	public Object get(String key, Class type) {
		return get(key, type, null);
	}

	/**
	 * Gets a value converted to the given type.
	 * @param key The key
	 * @param type The type of the result
	 * @param defaultValue The value returned if the key is not set (or set to a blank text
	 * that is asked for as another type than a string)
	 * @return The value or the default value
	 * @throws IllegalArgumentException If the value cannot be converted to the type
	 */
	public synchronized Object get(String key, Class type, Object defaultValue) {
		// put never stores null, so null here always means the key is not set.
		Object value = this.values.get(key);
		if (value == null) return defaultValue;
		// A matching value is returned as stored, not copied. An array read this way is the stored
		// array.
		if (type == null || type.isInstance(value)) return value;
		// Non-text values are converted through their text form: an Integer 5 asked for as a
		// Boolean gives "5", which is false.
		String text = (value instanceof String) ? (String) value : toText(value);
		if (type == String.class) return text;
		// Blank text gives the default instead of a parse error, except that a string array gets
		// an empty array.
		if (text.trim().isEmpty()) return (type == String[].class) ? new String[0] : defaultValue;
		return convert(text, type);
	}

	/**
	 * Gets a value converted to the given type (same as {@link #get(String, Class)}).
	 * @param key The key
	 * @param type The type of the result
	 * @return The value, or null if the key is not set
	 */
	public Object getValue(String key, Class type) {
		return get(key, type, null);
	}

	/**
	 * Gets a value converted to the given type (same as {@link #get(String, Class, Object)}).
	 * @param key The key
	 * @param type The type of the result
	 * @param defaultValue The value returned if the key is not set
	 * @return The value or the default value
	 */
	public Object getValue(String key, Class type, Object defaultValue) {
		return get(key, type, defaultValue);
	}

	/**
	 * Gets a value converted to the given type (same as {@link #get(String, Class, Object)}).
	 * @param key The key
	 * @param type The type of the result
	 * @param defaultValue The value returned if the key is not set
	 * @return The value or the default value
	 */
	public Object getOrDefault(String key, Class type, Object defaultValue) {
		return get(key, type, defaultValue);
	}

	/**
	 * Gets a value converted to the given type (same as {@link #get(String, Class)}).
	 * @param key The key
	 * @param type The type of the result
	 * @return The value, or null if the key is not set
	 */
	public Object getObject(String key, Class type) {
		return get(key, type, null);
	}

	/**
	 * Gets a flag.
	 * @param key The key
	 * @param defaultValue The value returned if the key is not set
	 * @return The flag or the default value
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		// Only "true", in any case, is true; "yes" gives false.
		return ((Boolean) get(key, Boolean.class, Boolean.valueOf(defaultValue))).booleanValue();
	}

	/**
	 * Gets a flag.
	 * @param key The key
	 * @return The flag, or false if the key is not set
	 */
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/**
	 * Gets a flag (same as {@link #getBoolean(String)}).
	 * @param key The key
	 * @return The flag, or false if the key is not set
	 */
	public boolean getFlag(String key) {
		return getBoolean(key, false);
	}

	/**
	 * Gets a flag (same as {@link #getBoolean(String)}).
	 * @param key The key
	 * @return The flag, or false if the key is not set
	 */
	public boolean isTrue(String key) {
		return getBoolean(key, false);
	}

	/**
	 * Tells whether a flag is set (same as {@link #getBoolean(String)}).
	 * @param key The key
	 * @return The flag, or false if the key is not set
	 */
	public boolean isSet(String key) {
		return getBoolean(key, false);
	}

	/**
	 * Gets a number.
	 * @param key The key
	 * @param defaultValue The value returned if the key is not set
	 * @return The number or the default value
	 * @throws IllegalArgumentException If the value is not a number
	 */
	public int getInt(String key, int defaultValue) {
		// Text that is not a number throws a NumberFormatException, an IllegalArgumentException.
		return ((Integer) get(key, Integer.class, Integer.valueOf(defaultValue))).intValue();
	}

	/**
	 * Tells whether no value is set.
	 * @return true if the settings are empty
	 */
	public synchronized boolean isEmpty() {
		return this.values.isEmpty();
	}

	/**
	 * Gets the keys, in the order they were first set.
	 * @return A copy of the keys
	 */
	public synchronized String[] keys() {
		// A copy, so callers may change the settings while going through the keys.
		return this.values.keySet().toArray(new String[0]);
	}

	// == Writing ==

	/**
	 * Sets a value; a null value removes the key.
	 * @param key The key
	 * @param value The value
	 */
	public synchronized void put(String key, Object value) {
		// Putting an existing key again keeps its first position in the key order.
		if (value == null) this.values.remove(key);
		else this.values.put(key, value);
	}

	/**
	 * Sets a value (same as {@link #put(String, Object)}).
	 * @param key The key
	 * @param value The value
	 */
	public void set(String key, Object value) {
		put(key, value);
	}

	/**
	 * Sets a value (same as {@link #put(String, Object)}).
	 * @param key The key
	 * @param value The value
	 */
	public void setValue(String key, Object value) {
		put(key, value);
	}

	/**
	 * Sets a list of values.
	 * @param key The key
	 * @param values The values
	 */
	public void setValues(String key, String[] values) {
		put(key, values);
	}

	/**
	 * Sets a flag.
	 * @param key The key
	 * @param value The flag
	 */
	public void setBoolean(String key, boolean value) {
		put(key, Boolean.valueOf(value));
	}

	/**
	 * Removes a key.
	 * @param key The key
	 * @return The value removed, or null
	 */
	public synchronized Object remove(String key) {
		return this.values.remove(key);
	}

	/**
	 * Removes all values.
	 */
	public synchronized void dispose() {
		this.values.clear();
	}

	// == Loading and storing ==

	/**
	 * Sets the compression of the stored form. Compressed settings are not supported: loading
	 * settings after a compression was set fails.
	 * @param compression The name of the compression
	 */
	public void setCompression(String compression) {
		this.compression = compression;
	}

	/**
	 * Loads the values of a properties text and adds them to these settings.
	 * @param in The stream (not closed)
	 * @throws IOException If the stream cannot be read or a compression was set
	 */
	public void load(InputStream in) throws IOException {
		// Checked before the stream is read, so nothing is consumed when compression is set.
		if (this.compression != null)
			throw new IOException("Compressed settings are not supported: " + this.compression);
		Properties properties = new Properties();
		properties.load(in);
		// Loaded values are strings. They overwrite keys of the same name and keep the others.
		putAll(properties);
	}

	/**
	 * Loads the values of a properties file and adds them to these settings; a file named
	 * <code>*.xml</code> is read in the XML form of properties (e.g. a connection definition).
	 * @param file The file
	 * @throws IOException If the file cannot be read
	 */
	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			// Locale.ROOT keeps the extension check independent of the default locale.
			if (file.getName().toLowerCase(Locale.ROOT).endsWith(".xml")) {
				Properties properties = new Properties();
				properties.loadFromXML(in);
				putAll(properties);
			} else {
				load(in);
			}
		}
	}

	/**
	 * Stores the values as a properties text, sorted by key.
	 * @param out The stream (not closed)
	 * @throws IOException If the stream cannot be written
	 */
	public void store(OutputStream out) throws IOException {
		toProperties().store(out, null);
	}

	/**
	 * load calls this without holding the lock; the lock is taken here.
	 */
	private synchronized void putAll(Properties properties) {
		for (String key : properties.stringPropertyNames())
			this.values.put(key, properties.getProperty(key));
	}

	private synchronized Properties toProperties() {
		// Values become text here, so any stored type is written as text. The TreeMap orders keys
		// by string comparison.
		final Map<Object, Object> sorted = new TreeMap<Object, Object>();
		for (Map.Entry<String, Object> entry : this.values.entrySet())
			sorted.put(entry.getKey(), toText(entry.getValue()));
		// Properties keeps a hash order; the entry set is overridden to store in key order.
		Properties properties = new Properties() {
			@Override
			public java.util.Set<Map.Entry<Object, Object>> entrySet() {
				return sorted.entrySet();
			}
		};
		// The table is filled as well, so lookups on the result work. Only the iteration order
		// comes from sorted.
		properties.putAll(sorted);
		return properties;
	}

	// == Conversion ==

	private static String toText(Object value) {
		// One element a line. An element containing a newline reads back as two. An empty array
		// becomes blank text and reads back as an empty array.
		if (value instanceof String[]) return String.join("\n", (String[]) value);
		if (value instanceof byte[]) return Base64.getEncoder().encodeToString((byte[]) value);
		if (value instanceof Settings) {
			StringWriter writer = new StringWriter();
			try {
				((Settings) value).toProperties().store(writer, null);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return writer.toString();
		}
		return String.valueOf(value);
	}

	private static Object convert(String text, Class type) {
		try {
			// The -1 keeps trailing empty elements: "a\n" gives "a" and "".
			if (type == String[].class) return text.split("\n", -1);
			if (type == byte[].class) return Base64.getDecoder().decode(text.trim());
			if (type == Settings.class) {
				Settings nested = new Settings();
				Properties properties = new Properties();
				properties.load(new StringReader(text));
				nested.putAll(properties);
				return nested;
			}
			// Primitive types are handled here because reflection finds no valueOf on int.class or
			// boolean.class.
			if (type == Boolean.class || type == boolean.class) return Boolean.valueOf(text.trim());
			if (type == Integer.class || type == int.class) return Integer.valueOf(text.trim());
			// valueOf is tried before parse, and only static methods whose return type fits are
			// used. This path does not trim the text, unlike the Boolean and Integer paths.
			for (String name : new String[] { "valueOf", "parse" }) {
				try {
					Method method = type.getMethod(name, String.class);
					if (Modifier.isStatic(method.getModifiers()) && type.isAssignableFrom(method.getReturnType()))
						return method.invoke(null, text);
				} catch (NoSuchMethodException e) {
					// try the next way
				}
			}
			// Last resort. A missing string constructor is wrapped into an
			// IllegalArgumentException below.
			Constructor constructor = type.getConstructor(String.class);
			return constructor.newInstance(text);
		} catch (IllegalArgumentException e) {
			// Kept as it is, so a NumberFormatException keeps its type.
			throw e;
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The cause is unwrapped, so the error of the conversion method itself is reported.
			throw new IllegalArgumentException("Cannot convert '" + text + "' to " + type.getName(), e.getCause());
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot convert '" + text + "' to " + type.getName(), e);
		}
	}
}
