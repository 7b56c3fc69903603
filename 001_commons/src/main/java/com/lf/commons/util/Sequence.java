package com.lf.commons.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A sequence of numbers, unique within the running program.
 */
public final class Sequence {

	/** The last number given */
	private static final AtomicInteger last = new AtomicInteger(0);

	private Sequence() {
	}

	/** @return The next number: 1, 2, 3 and so on */
	public static int next() {
		// Atomic, so concurrent callers get distinct numbers. After Integer.MAX_VALUE it wraps to
		// negative values.
		return last.incrementAndGet();
	}
}
