package com.lf.commons.i18n;

import java.lang.reflect.AnnotatedElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the texts declared in the code with {@link Titles}, {@link Title}, {@link I18nBorders}
 * and {@link I18nString} on a class, its constructors, methods and fields, and those of its
 * superclasses.
 */
public class DeclaredTitles {

	/** The declared texts by key, per class. */
	private static final Map<Class, Map<String, String>> CACHE = new ConcurrentHashMap<Class, Map<String, String>>();

	private DeclaredTitles() {
	}

	/**
	 * Gets a declared text.
	 * @param clazz The class that declares the text (or a subclass of it)
	 * @param key The key of the text
	 * @return The text, or null if no such text is declared
	 */
	public static String get(Class clazz, String key) {
		// Walks up from the class, stopping before Object. The first class that declares the key
		// wins, so a subclass overrides its superclass.
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			String text = getTexts(c).get(key);
			if (text != null) return text;
		}
		return null;
	}

	private static Map<String, String> getTexts(Class clazz) {
		// The check and the put are separate steps. Two threads may each build the map for a
		// class, and the later put replaces the earlier, equal map.
		Map<String, String> texts = CACHE.get(clazz);
		if (texts == null) {
			texts = new HashMap<String, String>();
			List<AnnotatedElement> elements = new ArrayList<AnnotatedElement>();
			elements.add(clazz);
			for (AnnotatedElement element : clazz.getDeclaredConstructors()) elements.add(element);
			for (AnnotatedElement element : clazz.getDeclaredMethods()) elements.add(element);
			for (AnnotatedElement element : clazz.getDeclaredFields()) elements.add(element);
			// Within one class, a later element replaces an earlier one with the same key. The
			// order is the class, then constructors, methods and fields as reflection returns
			// them.
			for (AnnotatedElement element : elements) {
				Titles titles = element.getAnnotation(Titles.class);
				if (titles != null) {
					add(texts, titles.value());
					add(texts, titles.titles());
				}
				Title title = element.getAnnotation(Title.class);
				if (title != null) add(texts, new Title[] { title });
				I18nBorders borders = element.getAnnotation(I18nBorders.class);
				if (borders != null) {
					add(texts, borders.value());
					add(texts, borders.strings());
				}
				I18nString string = element.getAnnotation(I18nString.class);
				if (string != null) add(texts, new I18nString[] { string });
			}
			CACHE.put(clazz, texts);
		}
		return texts;
	}

	/**
	 * The key is taken from key; name is used only when key is empty.
	 */
	private static void add(Map<String, String> texts, Title[] titles) {
		for (Title title : titles)
			texts.put(title.key().isEmpty() ? title.name() : title.key(), title.text());
	}

	/**
	 * The text is taken from text; value is used only when text is empty.
	 */
	private static void add(Map<String, String> texts, I18nString[] strings) {
		for (I18nString string : strings)
			texts.put(string.key(), string.text().isEmpty() ? string.value() : string.text());
	}
}
