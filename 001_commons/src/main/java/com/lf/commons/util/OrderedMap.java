package com.lf.commons.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A map that keeps its keys in the order they were first put.
 */
public class OrderedMap extends LinkedHashMap<Object, Object> {

	/**
	 * Creates an empty map.
	 * @param capacity The initial capacity
	 */
	public OrderedMap(int capacity) {
		// A capacity of zero or less becomes 1; a negative one would make LinkedHashMap throw.
		super(Math.max(capacity, 1));
	}

	/** @return A copy of the keys, in order */
	public Vector getKeys() {
		// A copy, so later changes to the map do not reach it. Putting an existing key again keeps
		// its first position.
		return new Vector(keySet());
	}

	/** @return The keys in order (taken from a copy, so the map may change meanwhile) */
	public Enumeration keys() {
		return Collections.enumeration(getKeys());
	}
}
