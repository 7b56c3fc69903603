package com.lf.commons.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A text declared in the code: the key under which it is looked up (given as {@code key} or
 * {@code name}) and its default text. Declared texts are read by {@link DeclaredTitles}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD })
public @interface Title {

	/** The key of the text. */
	String key() default "";

	/** The key of the text (same as {@link #key()}). */
	String name() default "";

	/** The default text. */
	String text();
}
