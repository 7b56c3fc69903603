package com.lf.commons.util;

/**
 * A map that keeps its keys in the order they were first put (see {@link OrderedMap}).
 */
public class ObjectMap extends OrderedMap {

	/**
	 * Creates an empty map.
	 * @param capacity The initial capacity
	 */
	public ObjectMap(int capacity) {
		// OrderedMap raises a capacity below 1 to 1.
		super(capacity);
	}
}
