package com.lf.commons.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods by name.
 */
public final class Reflection {

	private Reflection() {
	}

	/**
	 * Calls a static method by name.
	 * @param quiet True to return null if the call fails, false to throw
	 * @param type The class of the method
	 * @param name The method name
	 * @param parameterTypes The parameter types
	 * @param arguments The arguments
	 * @return The result of the method
	 * @throws IllegalStateException If the call fails and quiet is false
	 */
	public static Object invoke(boolean quiet, Class<?> type, String name, Class<?>[] parameterTypes, Object[] arguments) {
		try {
			// getMethod finds only public methods, inherited ones included. For a non-static
			// method, invoke with a null target throws NullPointerException, which is handled
			// below.
			Method method = type.getMethod(name, parameterTypes);
			return method.invoke(null, arguments);
		} catch (InvocationTargetException ex) {
			if (quiet) return null;
			// The exception thrown by the called method itself becomes the cause, not its
			// reflective wrapper.
			throw new IllegalStateException(ex.getCause());
		} catch (ReflectiveOperationException | RuntimeException ex) {
			if (quiet) return null;
			throw new IllegalStateException(ex);
		}
	}
}
